/*
 * Shows the menu that arrives in the shul's data as a list in the left drawer. loadMenu copies the
 * items from activity.userData.menu and gives their labels to the list in the same order. Because
 * of that order, a tap's position finds its NavItem. The tap closes the drawer and passes the
 * item's key to activity.handleAction.
 */
package com.lorlazo.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrirex.app.managed.ManagedActivity;
import com.lorlazo.app.model.NavItem;
import com.lorlazo.app7854.R;

/**
 * The left drawer: the menu the server sends with the shul's data. A tap closes the drawer and
 * runs the item's action.
 */
public class MenuFragment extends BaseFragment {

    private ListView menuList;
    /**
     * Kept in the same order as the adapter's labels, so a click position is also an index into
     * this array.
     */
    private NavItem[] menuItems;

    public MenuFragment() {
        // Required empty public constructor
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        menuList = view.findViewById(R.id.lvMenu);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NavItem item = menuItems[position];
                // The drawer is closed before the action runs, so a screen the action opens is not
                // left behind the open drawer.
                activity.drawer.close(Gravity.LEFT);
                activity.handleAction(item.key);
            }
        });
        return view;
    }

    @Override
    protected void onStateLoaded(Bundle savedInstanceState, ManagedActivity.ActivityState state) {
        super.onStateLoaded(savedInstanceState, state);
        // The menu is rebuilt each time this callback runs, so it follows the latest userData.
        loadMenu();
    }

    /**
     * Public so the menu can be rebuilt after userData changes. userData.menu must be non-null
     * here, because its length is read directly. Each call replaces the list's adapter.
     */
    public void loadMenu() {
        menuItems = activity.userData.menu;
        String[] labels = new String[menuItems.length];
        for (int i = 0; i < menuItems.length; i++)
            labels[i] = menuItems[i].label;
        // Label i here belongs to menuItems[i], which the click listener relies on.
        menuList.setAdapter(new ArrayAdapter<>(activity, R.layout.item_menu, labels));
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "FragmentMenu";
    }
}
