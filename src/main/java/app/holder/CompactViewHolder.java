/*
 * Adds nothing to CachedViewHolder; it only gives this holder its own type.
 */
package app.holder;

import android.view.View;

import androidx.annotation.NonNull;

public class CompactViewHolder extends CachedViewHolder {

    public CompactViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
