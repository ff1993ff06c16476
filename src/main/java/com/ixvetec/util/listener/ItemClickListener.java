/*
 * Callback that receives the item the user clicked, typed by its caller.
 */
package com.ixvetec.util.listener;

public interface ItemClickListener<T> {
    public void onClick(T item);
}
