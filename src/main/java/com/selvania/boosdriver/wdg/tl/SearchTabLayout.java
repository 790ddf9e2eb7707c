package com.selvania.boosdriver.wdg.tl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;

/**
 * A tab layout that holds one tab per search tab, each drawn as its title over an underline.
 */
public class SearchTabLayout extends TabLayout {

    public SearchTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There is one tab per SearchTab constant, in declaration order.
        for (WebHelper.SearchTab searchTab : WebHelper.SearchTab.values()) {
            // The view is not attached here; the tab takes it through setCustomView.
            View tabView = LayoutInflater.from(context).inflate(R.layout.tab_menu, this, false);
            ((TextView) tabView.findViewById(R.id.tab_menu_text)).setText(searchTab.title);
            // Passing false leaves every tab unselected while the layout is built.
            addTab(newTab().setCustomView(tabView), false);
        }
    }
}
