/*
 * Hosts a PlacePickerFragment under a toolbar whose up button acts as back.
 */
package com.selvania.boosdriver.act.main;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;

import common.mobile.core.act.BaseAct;
import common.mobile.core.ui.fragment.PlacePickerFragment;

import com.selvania.boosdriver.R;

public class PlacePickerAct extends BaseAct
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_def);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.place_picker_title));
        }
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second picker.
        if (savedInstanceState == null)
        {
            PlacePickerFragment fragmentPlacePicker = new PlacePickerFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragmentPlacePicker);
            transaction.commit();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back button, and the event is consumed.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
