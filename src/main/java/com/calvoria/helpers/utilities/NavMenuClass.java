/*
 * Pairs an Android Menu with a list of IntentData. The constructor sets both, getters expose them,
 * and the list reference is stored exactly as it was passed.
 */
package com.calvoria.helpers.utilities;

import android.view.Menu;

import com.calvoria.models.IntentData;

import java.util.ArrayList;

public class NavMenuClass {
    private ArrayList<IntentData> items;
    private Menu menu;

    public NavMenuClass(Menu menu, ArrayList<IntentData> items) {
        this.items = items;
        this.menu = menu;
    }

    public Menu getMenu() { return menu; }

    public ArrayList<IntentData> getItems() { return items; }
}
