/*
 * Draws an optional background bitmap scaled into desRect, then each CollageItem in list order,
 * then a border around the selected item drawn through that item's matrix. Touches are hit-tested
 * from the top of the list down. The hit item is selected on the down event and dragged by
 * translating its matrix once the finger passes the touch slop. Down, move, click, unselect and
 * deselect are reported through each item's own listener. The view is also its own text editor:
 * soft-keyboard commits and hardware key presses go to the selected TextItem, so currentItem is
 * state shared by drawing, touch and text input.
 */
package telmevel.com.blurapp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.tklinksys.imageblur.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The layer over the photo holding the text and sticker items, drawn in list order (the last on
 * top). A touch on an item selects and drags it; a touch elsewhere clears the selection and is not
 * consumed, so it reaches the view underneath. Typed text goes to the selected TextItem.
 */
public class CollageView extends View {
    /**
     * Later entries draw on top and are hit first. setListItem swaps in a copy, so a list obtained
     * from getListItem before that call no longer reflects the view.
     */
    private List<CollageItem> items = new ArrayList<>();
    /**
     * The selected item: outlined in onDraw and the target of typed text; null when nothing is
     * selected.
     */
    private CollageItem currentItem;
    private Bitmap bitmap;
    private Rect desRect;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The distance in pixels a finger must travel before a press becomes a drag, so a slightly
     * shaky tap still counts as a click.
     */
    private final int touchSlop;

    /**
     * The item under the current gesture, set on ACTION_DOWN and cleared on UP or CANCEL; null
     * means the gesture began on empty space, and later events of it are refused.
     */
    private CollageItem touchedItem;
    /**
     * firstClick means the touched item was not the selection when the gesture began; moved means
     * the slop has been crossed, which suppresses the click on release.
     */
    private boolean firstClick;
    private boolean moved;
    /**
     * downX and downY anchor the slop test; lastX and lastY give the delta of each move, so the
     * drag follows the finger step by step.
     */
    private float downX, downY, lastX, lastY;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focus in touch mode lets requestFocus in showKeyboard succeed, so key events and the
        // input connection reach this view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is 2 dp wide; for example, density 3 gives a 6-pixel stroke.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(getResources().getColor(R.color.colorAccent));
    }

    /** Adds the item on top and selects it. */
    public void addItem(CollageItem item) {
        // Appended last, so it draws above every existing item and is hit-tested before them; the
        // previous selection gets no onItemUnselected call here.
        items.add(item);
        currentItem = item;
        invalidate();
    }

    public CollageItem getCurrentItem() {
        return currentItem;
    }

    public List<CollageItem> getListItem() {
        return items;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the view; currentItem is
     * left as it is.
     */
    public void setListItem(List<CollageItem> list) {
        items = new ArrayList<>(list);
        invalidate();
    }

    /**
     * Clears the selection without calling any listener, unlike a tap on empty space.
     */
    public void deselectAll() {
        currentItem = null;
        invalidate();
    }

    /** Keeps every text above the stickers; otherwise the order is kept. */
    public void sortItems() {
        // Collections.sort is stable, so items of the same type keep their relative order; for
        // example [text1, sticker1, text2, sticker2] becomes [sticker1, sticker2, text1, text2].
        Collections.sort(items, new Comparator<CollageItem>() {
            @Override
            public int compare(CollageItem a, CollageItem b) {
                // Ranks are only 0 or 1, so the subtraction stays in -1..1.
                return rank(a) - rank(b);
            }

            private int rank(CollageItem item) {
                return item.getType() == CollageItem.ItemType.TEXT ? 1 : 0;
            }
        });
        invalidate();
    }

    /** Redraws; when the selected item is a text, brings the keyboard up for it. */
    public void refresh() {
        invalidate();
        if (currentItem instanceof TextItem) {
            showKeyboard();
        }
    }

    public void showKeyboard() {
        // Focus is taken first so the input method binds to this view through
        // onCreateInputConnection.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDesRect(Rect desRect) {
        this.desRect = desRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is scaled to fill desRect; unless both are set, only the items are drawn.
        if (bitmap != null && desRect != null) {
            canvas.drawBitmap(bitmap, null, desRect, bitmapPaint);
        }
        for (CollageItem item : items) {
            item.draw(canvas);
        }
        // The border is drawn in the item's own coordinates after concatenating its matrix, so it
        // turns and scales with the item and matches the box that contains() tests.
        if (currentItem != null) {
            canvas.save();
            canvas.concat(currentItem.getMatrix());
            canvas.drawRect(0, 0, currentItem.getWidth(), currentItem.getHeight(), borderPaint);
            canvas.restore();
        }
    }

    private CollageItem findItemAt(float x, float y) {
        // Scans from the end so the topmost drawn item wins where items overlap.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).contains(x, y)) {
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedItem = findItemAt(x, y);
                // A miss clears the selection, tells the old item's listener, and returns false so
                // the gesture is not consumed and its later events do not come here.
                if (touchedItem == null) {
                    CollageItem deselected = currentItem;
                    if (deselected != null) {
                        currentItem = null;
                        invalidate();
                        if (deselected.getListener() != null) {
                            deselected.getListener().onItemDeselected(deselected);
                        }
                    }
                    return false;
                }
                CollageItem old = currentItem;
                // A tap on the item already selected gives firstClick false, letting listeners
                // tell a re-tap from a new selection.
                firstClick = touchedItem != old;
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                // The selection changes before any listener runs, so listeners already see the new
                // currentItem.
                currentItem = touchedItem;
                invalidate();
                if (firstClick && old != null && old.getListener() != null) {
                    old.getListener().onItemUnselected(old);
                }
                if (touchedItem.getListener() != null) {
                    touchedItem.getListener().onItemDown(touchedItem);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedItem == null) {
                    return false;
                }
                // Until the finger leaves the slop circle the item stays put; with a slop of 24, a
                // move of (10, 10) from the down point is 14.1 away and is ignored, while (20, 20)
                // at 28.3 starts the drag.
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                // Post-translating moves the item in view coordinates whatever its rotation or
                // scale; the first drag step covers the whole distance from the down point,
                // because lastX and lastY still hold it.
                touchedItem.getMatrix().postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                if (touchedItem.getListener() != null) {
                    touchedItem.getListener().onItemMoving(touchedItem);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedItem == null) {
                    return false;
                }
                CollageItem item = touchedItem;
                touchedItem = null;
                // A gesture that crossed the slop never reports a click.
                if (!moved && item.getListener() != null) {
                    item.getListener().onItemClicked(item, firstClick);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the gesture without a click or any listener call; moved and
                // firstClick are reset at the next down.
                touchedItem = null;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while an item is being
                // handled.
                return touchedItem != null;
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Declaring itself a text editor is what makes the input method ask
        // onCreateInputConnection for a connection.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        // Plain text input; the no-extract flag stops the keyboard from covering the screen with
        // its full-screen edit box.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // With fullEditor false the connection keeps no editable buffer of its own; only these two
        // overrides change text, and both return true even when no TextItem is selected, so that
        // input is simply dropped.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (currentItem instanceof TextItem) {
                    ((TextItem) currentItem).append(text);
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (currentItem instanceof TextItem) {
                    // Each deleteLast call removes the final character, so only beforeLength
                    // counts and afterLength is ignored.
                    for (int i = 0; i < beforeLength; i++) {
                        ((TextItem) currentItem).deleteLast();
                    }
                    invalidate();
                }
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentItem instanceof TextItem) {
            TextItem text = (TextItem) currentItem;
            // Hardware keys: delete removes the last character, and any key whose Unicode value is
            // at or above a space is appended; control characters and other keys fall through to
            // the default handling.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                text.deleteLast();
                invalidate();
                return true;
            }
            int c = event.getUnicodeChar();
            if (c >= ' ') {
                text.append(String.valueOf((char) c));
                invalidate();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
