package com.ixvetec.view;

/**
 * Holds the child views of one row built by a {@link ViewAdapter}, and the data item the row
 * shows now. ViewAdapter keeps it in the row's tag.
 *
 * @param <T> row data type
 */
public class BaseViewHolder<T> {

    private T data;
    // the adapter that built the row
    ViewAdapter<T> adapter;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
