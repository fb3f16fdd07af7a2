/*
 * Stand-in for net.cachapa.expandablelayout.ExpandableLayout (not served on Maven Central): a
 * FrameLayout shown at a fraction of its height, 0 (collapsed, gone) to 1 (expanded). toggle,
 * expand, collapse and setExpanded animate by default: the state turns EXPANDING or COLLAPSING at
 * once (so isExpanded() answers the target), then the fraction moves in a few steps posted to the
 * main looper, each reported to the OnExpansionUpdateListener with the state, ending EXPANDED or
 * COLLAPSED. Layout attributes read by name: el_expanded (boolean), el_duration (ms).
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public static final int DEFAULT_DURATION = 300;
    private static final int FRAME_MS = 75;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int duration = DEFAULT_DURATION;
    private float expansion;
    private int state;
    private int animation; // the running animation's number; a new one cancels it
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean expanded = false;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("el_expanded".equals(name)) {
                    expanded = attrs.getAttributeBooleanValue(i, false);
                } else if ("el_duration".equals(name)) {
                    duration = attrs.getAttributeIntValue(i, DEFAULT_DURATION);
                }
            }
        }
        expansion = expanded ? 1 : 0;
        state = expanded ? State.EXPANDED : State.COLLAPSED;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    public boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    public int getState() {
        return state;
    }

    public float getExpansion() {
        return expansion;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (isExpanded()) {
            collapse(animate);
        } else {
            expand(animate);
        }
    }

    public void expand() {
        expand(true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    public void setExpanded(boolean expand) {
        setExpanded(expand, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (expand == isExpanded()) {
            return;
        }
        float target = expand ? 1 : 0;
        if (animate) {
            animateTo(target);
        } else {
            animation++;
            setExpansion(target);
        }
    }

    /** Sets the fraction shown at once and reports it. */
    public void setExpansion(float expansion) {
        if (this.expansion == expansion) {
            return;
        }
        float delta = expansion - this.expansion;
        state = expansion == 0 ? State.COLLAPSED : expansion == 1 ? State.EXPANDED
                : delta < 0 ? State.COLLAPSING : State.EXPANDING;
        setVisibility(state == State.COLLAPSED ? GONE : VISIBLE);
        this.expansion = expansion;
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    private void animateTo(final float target) {
        final int number = ++animation;
        final float start = expansion;
        final int frames = Math.max(2, duration / FRAME_MS);
        state = target == 0 ? State.COLLAPSING : State.EXPANDING;
        setVisibility(VISIBLE);
        handler.post(new Runnable() {
            int frame = 1;

            @Override
            public void run() {
                if (number != animation) {
                    return; // cancelled by a newer change
                }
                float t = (float) frame / frames;
                float eased = (float) (0.5 - Math.cos(t * Math.PI) / 2); // accelerate, then decelerate
                setExpansion(frame >= frames ? target : start + (target - start) * eased);
                if (frame++ < frames) {
                    handler.post(this);
                }
            }
        });
    }
}
