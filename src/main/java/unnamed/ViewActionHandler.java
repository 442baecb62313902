/*
 * Contract for handling an action on a View; each action type is an ActionBase subclass that
 * carries only an optional extras Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public interface ViewActionHandler {
    abstract class ActionBase {
        static {
            new Bundle();
        }

        /**
         * Null until setExtras is called; setExtras stores the given reference as it is.
         */
        public Bundle extras;

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }
    }

    final class ActionVariantB extends ActionBase {
    }

    final class ActionVariantC extends ActionBase {
    }

    final class ActionVariantD extends ActionBase {
    }

    final class ActionVariantE extends ActionBase {
    }

    final class ActionVariantF extends ActionBase {
    }

    final class ActionVariantG extends ActionBase {
    }

    final class ActionVariantH extends ActionBase {
    }

    boolean handle(View view, ViewActionHandler.ActionBase action);
}
