package common.mobile.core.act;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app.
 */
public class BaseAct extends AppCompatActivity
{
}
