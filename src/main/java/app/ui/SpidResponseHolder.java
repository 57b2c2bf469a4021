/*
 * Lets a fragment reach the form response it was opened with. The default getSpidResponse reads a
 * FormResult stored under SPID_RESPONSE_EXTRA in the fragment's arguments, and the view and tab
 * lookups read parts of that response. The nested helper also builds a debug description and, as
 * an instance, carries colour settings for the header, body, footer, buttons and icons. Holders
 * that are not fragments get null from every lookup unless getSpidResponse is overridden.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

public interface SpidResponseHolder extends SpidHost {

    final class SpidResponseHelper {
        private final ColorValue bodyColors;
        private final ConfigStore headerColors;
        private final ColorValue iconColors;
        private final ColorValue footerColors;
        private final ColorValue buttonColors;

        /**
         * A holder with no response gets null instead of an exception.
         */
        public static AppConfig getResponseView(SpidResponseHolder spidResponseHolder) {
            FormResult spidResponse = spidResponseHolder.getSpidResponse();
            return spidResponse == null ? null : spidResponse.getView();
        }

        public static TabContainer getResponseTabs(SpidResponseHolder spidResponseHolder) {
            FormResult spidResponse = spidResponseHolder.getSpidResponse();
            return spidResponse == null ? null : spidResponse.getTabs();
        }

        /**
         * Any missing piece gives null: a holder that is not a Fragment, no arguments, no entry
         * under the key, or an entry of another type.
         */
        public static FormResult getResponseArgument(SpidResponseHolder spidResponseHolder) {
            Fragment fragment;
            Bundle arguments;
            Serializable serializable;
            if (spidResponseHolder instanceof Fragment) {
                fragment = (Fragment) spidResponseHolder;
            } else {
                fragment = null;
            }
            if (fragment != null && (arguments = fragment.getArguments()) != null) {
                serializable = arguments.getSerializable("SPID_RESPONSE_EXTRA");
            } else {
                serializable = null;
            }
            if (serializable instanceof FormResult) {
                return (FormResult) serializable;
            }
            return null;
        }

        // Debug description of the holder, its activity, the content title and the source link.
        public static String describe(SpidResponseHolder spidResponseHolder) {
            String str;
            Fragment fragment;
            FragmentActivity activity;
            String simpleName = spidResponseHolder.getClass().getSimpleName();
            if (spidResponseHolder instanceof Fragment) {
                fragment = (Fragment) spidResponseHolder;
            } else {
                fragment = null;
            }
            Object str2 = null;
            if (fragment != null && (activity = fragment.getActivity()) != null) {
                str = activity.getClass().getSimpleName();
            } else {
                str = null;
            }
            FormResult spidResponse = spidResponseHolder.getSpidResponse();
            ContentItem content;
            // getSpidResponse is called once for the title and again for the link, and a missing
            // response or content prints as null. The result is the class name in brackets,
            // followed by tab-indented activity, title and url lines.
            String title = (spidResponse == null || (content = spidResponse.getContent()) == null) ? null : content.getTitle();
            FormResult spidResponse2 = spidResponseHolder.getSpidResponse();
            if (spidResponse2 != null) {
                str2 = spidResponse2.getFromLink();
            }
            return "[" + simpleName + "] \n\tactivity: [" + str + "] \n\ttitle: [" + title + "] \n\turl: [" + str2 + "]";
        }

        /**
         * Arguments arrive as header, body, footer, button and then icon colours, which is not the
         * order the fields are declared in.
         */
        public SpidResponseHelper(ConfigStore configStore, ColorValue colorValue, ColorValue colorValue2, ColorValue colorValue3, ColorValue colorValue4) {
            this.headerColors = configStore;
            this.bodyColors = colorValue;
            this.footerColors = colorValue2;
            this.buttonColors = colorValue3;
            this.iconColors = colorValue4;
        }

        public ConfigStore getHeaderColors() {
            return this.headerColors;
        }

        public ColorValue getBodyColors() {
            return this.bodyColors;
        }

        public ColorValue getIconColors() {
            return this.iconColors;
        }

        public ColorValue getFooterColors() {
            return this.footerColors;
        }

        public ColorValue getButtonColors() {
            return this.buttonColors;
        }
    }

    /**
     * The view and tab lookups and describe all go through this method, so overriding it changes
     * what each of them sees.
     */
    default FormResult getSpidResponse() {
        return SpidResponseHelper.getResponseArgument(this);
    }

    default AppConfig getSpidView() {
        return SpidResponseHelper.getResponseView(this);
    }
}
