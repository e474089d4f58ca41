/*
 * Adds nothing to CachedViewHolder; it only gives this holder its own type.
 */
package app.holder;

import android.view.View;

import androidx.annotation.NonNull;

public class StandardViewHolder extends CachedViewHolder {

    public StandardViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
