/*
 * Base for search screens whose results can be asked to refresh.
 */
package com.selvania.boosdriver.act.main;

import common.mobile.core.act.BaseAct;

public abstract class SearchBaseAct extends BaseAct
{
    public abstract void refreshSearch();
}
