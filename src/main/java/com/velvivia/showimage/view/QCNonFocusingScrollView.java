package com.velvivia.showimage.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * This class provides a work-around for focus behaviour in a certain scenario
 * involving {@link ScrollView}.
 */
public class QCNonFocusingScrollView extends ScrollView {

    /**
     * Only the attribute-set constructors exist, so this view is built from layout XML.
     */
    public QCNonFocusingScrollView(final Context context, final AttributeSet defStyle) {
        super(context, defStyle);
    }

    public QCNonFocusingScrollView(final Context context, final AttributeSet defStyle, final int defStyleAttr) {
        super(context, defStyle, defStyleAttr);
    }

    /**
     * Skipping super means ScrollView never passes focus to its children on this path, so no
     * descendant takes focus from here.
     */
    @Override
    protected boolean onRequestFocusInDescendants(final int direction, final Rect previouslyFocusedRect) {
        return true;// report focus as handled so no descendant gets focused
    }

}
