/*
 * Turns a finished task into a parsed value: the task's Bundle result is read with IOException as
 * the rethrown failure type and handed, with the stored parser, to BundleParser.parse.
 */
package unnamed;

import android.os.Bundle;

import java.io.IOException;
import com.google.android.gms.tasks.Continuation;

public final class BundleConverter implements Continuation {
    public final BundleParser bundleParser;

    public BundleConverter(BundleParser bundleParser) {
        this.bundleParser = bundleParser;
    }

    @Override
    public final Object then(Task task) throws Exception {
        return BundleParser.parse(this.bundleParser, (Bundle) task.getResult(IOException.class));
    }
}
