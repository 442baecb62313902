/*
 * Holds one pending image load: the request, its size, memory policy, error drawable, key and tag,
 * plus a weak hold on the target that will receive the result. Subclasses supply complete and
 * error. cancel only sets a flag, which isCancelled reads back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Action to be taken on a {@link Bitmap} once it has been loaded.
 */
public abstract class Action<T> {
    public final Picasso picasso;
    public final Request4 request;
    /**
     * Held weakly so this action does not keep its target alive. Because the reference is
     * registered on picasso.referenceQueue, it is enqueued there once the target is collected, and
     * it carries this action with it.
     */
    public final WeakReference<T> target;

    public final boolean noFade;
    public final int targetWidth;
    public final int targetHeight;
    public final int memoryPolicy;
    public final Drawable errorDrawable;
    public final String key;
    public final Object tag;

    public boolean cancelled;
    public boolean complete;

    public Action(Picasso picasso, T target, Request4 request, int memoryPolicy, int networkPolicy,
                  int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        // A null target leaves the field null, and getTarget then returns null.
        this.target = target == null
                ? null
                : new ActionReference<T>(this, target, picasso.referenceQueue);
        // Width and height are copied from the request once, at construction.
        this.targetWidth = request.targetWidth;
        this.targetHeight = request.targetHeight;
        this.noFade = noFade;
        this.memoryPolicy = memoryPolicy;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // A null tag is replaced by the action itself, so getTag never returns null.
        this.tag = (tag != null ? tag : this);
    }

    public abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    public abstract void error();

    public void cancel() {
        cancelled = true;
    }

    public String getKey() {
        return key;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public Picasso getPicasso() {
        return picasso;
    }

    public Picasso.Priority getPriority() {
        return request.priority;
    }

    public Request4 getRequest() {
        return request;
    }

    public Object getTag() {
        return tag;
    }

    public T getTarget() {
        // Returns null when no target was given or the target has already been collected.
        return target == null ? null : target.get();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isComplete() {
        return complete;
    }

    public static class ActionReference<M> extends WeakReference<M> {
        /**
         * Lets whoever drains the reference queue map a cleared reference back to its action.
         */
        public final Action action;

        public ActionReference(Action action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
