/*
 * Creates a job handle attached to a parent Job that records, once at construction, whether any
 * ancestor in its parent chain reports isRooted(). Because rooted is final, later changes to the
 * chain are not reflected. isTerminal always returns true.
 */
package unnamed;

public class RootedHandle extends JobSupport implements CompletableJob {
    public final boolean rooted;

    public RootedHandle(Job job) {
        super(true);
        initParentJob(job);
        // computeRooted reads the inherited parentHandle, so it is called after initParentJob, and
        // its answer is cached in the final field.
        this.rooted = computeRooted();
    }

    @Override
    public boolean isTerminal() {
        return true;
    }

    @Override
    public boolean isRooted() {
        return this.rooted;
    }

    // Walks up the chain of parent jobs until one of them reports isRooted().
    public final boolean computeRooted() {
        ChildHandleNode nextChild;
        JobSupport job;
        ChildHandle parentHandle = this.parentHandle;
        if (!(parentHandle instanceof ChildHandleNode)) {
            parentHandle = null;
        }
        ChildHandleNode nextChild2 = (ChildHandleNode) parentHandle;
        // The walk starts at the parent's job, not at this handle. A missing parent, a handle that
        // is not a ChildHandleNode, or a null job ends it with false. For example, with an
        // unrooted parent and a rooted grandparent, the second loop pass returns true.
        if (!(nextChild2 == null || nextChild2.job == null)) {
            job = (JobSupport) nextChild2.job;
            do {
                if (job.isRooted()) {
                    return true;
                }
                ChildHandle parentHandle2 = job.parentHandle;
                if (!(parentHandle2 instanceof ChildHandleNode)) {
                    parentHandle2 = null;
                }
                nextChild = (ChildHandleNode) parentHandle2;
                if (nextChild == null) {
                    return false;
                }
                job = (JobSupport) nextChild.job;
                if (job == null) {
                    return false;
                }
            } while (job != null);
        }
        return false;
    }
}
