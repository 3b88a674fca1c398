/*
 * Starts the server and the home activity through AppRun, builds a text dump of the home screen's
 * header fields and every grid cell, and prints it to standard output. The server is stopped in
 * finally, so a failed lookup does not leave it running.
 */
package com.lorlazo.app;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlazo.app7854.R;
import com.lorlazo.server.ShulServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The README's start (mvn -q -B test -Pstart): MainActivity against the stand-in server, printing the
 * home screen once the shul's data has loaded. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun.installPlayServices();
        ShulServer server = AppRun.startServer();
        try {
            MainActivity activity = AppRun.startHome();

            StringBuilder out = new StringBuilder("\n== Home screen ==\n");
            out.append("Action bar: ").append(activity.getSupportActionBar().getTitle()).append('\n');
            // ids and names are parallel arrays, with the label at index i describing the view at
            // index i, so both must keep the same length and order.
            int[] ids = {R.id.tvEnglishDate, R.id.tvHebrewDateEng, R.id.tvHebrewDateHeb, R.id.tvParsha, R.id.tvParshaHeb, R.id.tvSponsor};
            String[] names = {"English date", "Hebrew date", "Hebrew date (Hebrew)", "Parsha", "Parsha (Hebrew)", "Sponsor"};
            for (int i = 0; i < ids.length; i++)
                out.append(names[i]).append(": ").append(((TextView) activity.findViewById(ids[i])).getText()).append('\n');

            RecyclerView grid = activity.findViewById(R.id.navGrid);
            GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
            RecyclerView.Adapter adapter = grid.getAdapter();
            out.append("Grid (").append(layout.getSpanCount()).append(" columns):\n");
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each cell is built and bound by hand through the adapter rather than read from
                // the laid-out grid, so every item appears even if it would be off screen.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                // A cell's layout may have no overlay view, so the overlay text is printed in
                // brackets only when the view exists and is visible.
                TextView overlay = holder.itemView.findViewById(R.id.tvItemOverlay);
                out.append("  ").append(((TextView) holder.itemView.findViewById(R.id.tvItem)).getText())
                        .append(overlay != null && overlay.getVisibility() == View.VISIBLE ? " [" + overlay.getText() + "]" : "")
                        .append(" (span ").append(layout.getSpanSizeLookup().getSpanSize(i)).append(")\n");
            }
            System.out.println(out);
        } finally {
            server.stop();
        }
    }
}
