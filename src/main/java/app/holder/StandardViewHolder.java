package app.holder;

import android.view.View;

import androidx.annotation.o0_2;

public class StandardViewHolder extends CachedViewHolder {

    public StandardViewHolder(@o0_2 View itemView) {
        super(itemView);
    }
}
