package app.holder;

import android.view.View;

import androidx.annotation.o0_2;

public class LightViewHolder extends CachedViewHolder {

    public LightViewHolder(@o0_2 View itemView) {
        super(itemView);
    }
}
