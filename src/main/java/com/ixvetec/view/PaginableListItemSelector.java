package com.ixvetec.view;

/**
 * Picks the item to jump to once a page is shown by {@link PaginableListAdapter}.
 *
 * @param <E> item type
 */
public interface PaginableListItemSelector<E> {
    E getItem(UpdatableArrayAdapter<E> adapter);
}
