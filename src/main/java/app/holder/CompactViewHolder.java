package app.holder;

import android.view.View;

import androidx.annotation.o0_2;

public class CompactViewHolder extends CachedViewHolder {

    public CompactViewHolder(@o0_2 View itemView) {
        super(itemView);
    }
}
