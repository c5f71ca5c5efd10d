/*
 * Callback that receives the adapter position of a tapped list item.
 */
package com.mivorio.dev623845.app813148;

public interface ItemClickListener {
    void onItemClick(int position);
}
