/*
 * A RecyclerView view holder whose findView looks up a child of its item view, with the type
 * chosen by the caller.
 */
package com.zenrirex.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T findView(int id) {
        return itemView.findViewById(id);
    }
}
