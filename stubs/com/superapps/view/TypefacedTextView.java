// Stand-in for the outside UI library's text view with an asset font, which can't be had: an
// AppCompatTextView in the default font, or in the font file under assets/fonts that it is given.
package com.superapps.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TypefacedTextView extends AppCompatTextView {
    public TypefacedTextView(Context context) {
        super(context);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTypefaceFileName(String fileName) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fileName));
    }
}
