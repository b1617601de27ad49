/*
 * Binds the grid and delete button of EditNoteActivity to their layout ids as required views, and
 * reset clears the same two fields again.
 */
package com.priterix.bookstore;

import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

public class EditNoteActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, EditNoteActivity target, Object source) {
        target.createenotesGv = (GridView) finder.findRequiredView(source, R.id.createenotes_gv, "field 'createenotesGv'");
        target.btn_delete = (Button) finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    }

    public static void reset(EditNoteActivity target) {
        target.createenotesGv = null;
        target.btn_delete = null;
    }
}
