/*
 * Bundles small helpers. Some are Callables that run a synchronous Lottie load with arguments
 * fixed at construction, or that wrap a ready composition. Others are EventDispatcher2 callbacks
 * that pass a stored float back with the loaded composition, dialog and permission-intent
 * factories, string joiners, and a static table of id arrays. Each Callable works only when call()
 * runs and returns its result as a raw Object. The nested classes share no fields; only
 * OperationHistory's static methods share state, through one PreferenceStore key. That list is
 * pruned of expired entries on every read, so both records and lookups may write.
 */
package app.ui;

import com.airbnb.lottie.LottieComposition;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;

import com.cic_prod.epasal.R;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Callable that holds a context and two strings and passes them, in that order, to
 * LottieCompositionFactory.fromAssetSync only when call() runs. The no-argument constructor leaves all three
 * null, and call() forwards them as they are.
 */
public final class ViewHelpers implements Callable {
    /**
     * Set only by the three-argument constructor and read only in call(). They fill
     * fromAssetSync's context, asset-name and cache-key slots, in that order.
     */
    private Context context;
    private String first;
    private String second;

    @Override
    public Object call() throws Exception {
        // The load blocks the calling thread until it finishes. The LottieResult comes back typed
        // as Object because the Callable is raw, so callers must cast it.
        return LottieCompositionFactory.fromAssetSync(this.context, this.first, this.second);
    }

    /**
     * Stores its arguments unchecked; nothing is opened or loaded until call().
     */
    public ViewHelpers(Context context, String param, String param2) {
        this.context = context;
        this.first = param;
        this.second = param2;
    }

    public ViewHelpers() {}

    // Gives the view a ripple background in translucent grey (0x33999999).
    public static void applyRipple(View view) {
        // A null view is ignored instead of throwing.
        if (view != null) {
            view.getResources();
            // ColorStateList.valueOf gives the same colour for every state, so the ripple looks
            // the same whether the view is pressed or focused.
            ColorStateList list = ColorStateList.valueOf(865704345);
            // With no content and no mask, the ripple has no bounds of its own. As documented for
            // RippleDrawable, it then draws over the nearest parent background and may spread
            // outside the view. Setting it replaces any background the view had.
            view.setBackground(new RippleDrawable(list, null, null));
        }
    }

    /**
     * Callable that gives its stored LottieComposition to LottieResult when run. Its
     * static helpers build intents through PermissionActivity.
     */
    public static final class ActivityLaunchTasks implements Callable {
        /**
         * The composition given to the one-argument constructor, or null after the no-argument
         * one.
         */
        private LottieComposition result;

        @Override
        public Object call() throws Exception {
            // Builds a new LottieResult around the held composition on each call. A composition
            // already in memory can thus be handed out as a finished result without loading
            // anything.
            return new LottieResult<>(this.result);
        }

        public ActivityLaunchTasks(LottieComposition param) {
            this.result = param;
        }

        public ActivityLaunchTasks() {}

        /**
         * Passes the context and permission list unchanged to PermissionActivity.createIntent.
         */
        public static Intent createIntent(Context context, ArrayList<PermissionInfo> infos) {
            return PermissionActivity.createIntent(context, infos);
        }

        public static Pair<Intent, Bundle> createIntentPair(Context context, Intent token, Bundle bundle, ArrayList<PermissionInfo> infos) {
            // The token intent and bundle go into the four-argument
            // PermissionActivity.createIntent. The pair's second slot is always null, so a caller
            // reading pair.second gets no options bundle.
            return new Pair<>(PermissionActivity.createIntent(context, token, bundle, infos), null);
        }
    }

    /**
     * Callable over LottieCompositionFactory.fromUrlSync with the same context-and-two-strings layout as
     * ViewHelpers. Its static factories build the error, loading and validation dialogs on their
     * re_dialog layouts.
     */
    public static final class DialogTasks implements Callable {
        /**
         * Filled by the three-argument constructor and passed to fromUrlSync as context, URL and
         * cache key, in that order. All three are null after the no-argument constructor.
         */
        private Context context;
        private String first;
        private String second;

        @Override
        public Object call() throws Exception {
            // The fetch runs on the calling thread until it finishes, and the result is returned
            // as a raw Object.
            return LottieCompositionFactory.fromUrlSync(this.context, this.first, this.second);
        }

        public DialogTasks(Context context, String param, String param2) {
            this.context = context;
            this.first = param;
            this.second = param2;
        }

        public DialogTasks() {}

        public static InfoDialog errorDialog(String msg, Context context) {
            // The title and button text are looked up by raw string-resource id on the given
            // context, so a null context throws NullPointerException here. The message is shown as
            // passed.
            return InfoDialog.newInstance(context.getString(2131887732), msg, context.getString(2131887716), R.layout.re_dialog_error);
        }

        public static BaseLoadingFragment loadingDialog(String msg) {
            // Needs no context: the message goes straight to BaseLoadingFragment.newInstance with
            // the loading layout.
            return BaseLoadingFragment.newInstance(msg, R.layout.re_dialog_loading);
        }

        public static ChoiceDialog validateDialog(String msg, Context context, ChoiceListener listener) {
            // The first looked-up string fills the cancel slot and uses the same resource id as
            // errorDialog's button text. A second id supplies the ok label, and then
            // validateDialogFull does the rest.
            return validateDialogFull(msg, context.getString(2131887716), context.getString(2131887691), context, listener);
        }

        public static ChoiceDialog validateDialogFull(String msg, String cancel, String ok, Context context, ChoiceListener listener) {
            // The title is always the literal Info rather than a resource, so it stays the same in
            // every locale. The cancel and ok labels reach ChoiceDialog.newInstance in that order,
            // together with the listener.
            return ChoiceDialog.newInstance("Info", msg, cancel, ok, R.layout.re_dialog_validate, listener);
        }
    }

    /**
     * Callable that holds a stream and a name. Building the task reads nothing; both are handed to
     * LottieCompositionFactory.fromJsonInputStreamSync only when call() runs.
     */
    public static final class StreamTask implements Callable {
        /**
         * The name is passed as the second argument, the cache-key slot of
         * fromJsonInputStreamSync. Both fields are null after the no-argument constructor.
         */
        private InputStream stream;
        private String name;

        public StreamTask(InputStream stream, String name) {
            this.stream = stream;
            this.name = name;
        }

        @Override
        public Object call() throws Exception {
            // Parses the stream on the calling thread. A second call on the same task hands Lottie
            // a stream that has already been read.
            return LottieCompositionFactory.fromJsonInputStreamSync(this.stream, this.name);
        }

        public StreamTask() {}

        // Formats the first two entries with pairFormat, then folds every further entry in with listFormat.
        public static CharSequence joinAll(Set<CharSequence> set, int listFormat, int pairFormat) {
            // An empty set yields null, not an empty string, and a null set throws
            // NullPointerException here.
            if (set.size() == 0) {
                return null;
            }
            if (set.size() == 1) {
                // A single entry comes back as the original CharSequence, keeping any styling it
                // carries. Two or more entries go through toString() and always give a plain
                // String.
                return set.iterator().next();
            }
            Iterator<CharSequence> iterator = set.iterator();
            // Which entries come first depends on the set's iteration order. A HashSet may join
            // them in an order different from insertion, so pass a LinkedHashSet for a stable
            // result.
            CharSequence firstItem = iterator.next();
            CharSequence secondItem = iterator.next();
            // The first entry fills the last placeholder and the second fills first, so entries A,
            // B give pairFormat with last=A and first=B.
            String joined = StringFormatter.from(pairFormat).put("last", firstItem).put("first", secondItem).toString();
            while (iterator.hasNext()) {
                // Each pass nests the text built so far as last and the next entry as first. For
                // A, B, C the result is listFormat(last=pairFormat(last=A, first=B), first=C), and
                // a fourth entry D wraps that again as last.
                joined = StringFormatter.from(listFormat).put("last", joined).put("first", iterator.next()).toString();
            }
            return joined;
        }

        /**
         * TextUtils.isEmpty treats null as empty, so null or empty parts are skipped. The
         * separator appears only when both parts are kept. With separator ", ": (a, b) gives "a,
         * b", (a, empty) gives "a", (null, b) gives "b", and two empty parts give an empty string,
         * never null.
         */
        public static String joinNonEmpty(CharSequence firstPart, CharSequence secondPart, CharSequence separator) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(firstPart)) {
                builder.append(firstPart);
            }
            if (!TextUtils.isEmpty(secondPart)) {
                if (builder.length() > 0) {
                    // If the separator is null, StringBuilder appends the four letters null here.
                    builder.append(separator);
                }
                builder.append(secondPart);
            }
            return builder.toString();
        }
    }

    /**
     * As an EventDispatcher2 callback, it sends its stored float and the loaded composition to
     * dispatchValue. Its static methods keep a list of past operation ids in PreferenceStore under
     * PAST_OPERATIONS_KEY.
     */
    public static final class OperationHistory implements EventDispatcher2.Callback {
        /**
         * Both fields are set only by the two-argument constructor. After the no-argument one,
         * dispatcher is null and onResult throws NullPointerException.
         */
        private EventDispatcher2 dispatcher;
        private float amount;

        @Override
        public void onResult(LottieComposition handler) {
            // ValueForwarder has the same shape but calls forwardValue, so choose between the two
            // by which dispatcher method must receive the value.
            this.dispatcher.dispatchValue(this.amount, handler);
        }

        public OperationHistory(EventDispatcher2 delegate, float event) {
            this.dispatcher = delegate;
            this.amount = event;
        }

        public OperationHistory() {}

        private static ArrayList<PastOperation> loadPastOperations() {
            // The type token describes ArrayList of PastOperation so the stored entries come back
            // as PastOperation objects. The null fallback marks the case where nothing was stored.
            ArrayList<PastOperation> pastOperations = (ArrayList) PreferenceStore.getObject("PAST_OPERATIONS_KEY", (TypeToken) TypeToken.getParameterized(ArrayList.class, PastOperation.class), null);
            // This is always a fresh list, even when nothing is stored, so callers may add to it
            // and it is never null.
            ArrayList<PastOperation> out2 = new ArrayList<>();
            if (pastOperations != null) {
                Iterator<PastOperation> it = pastOperations.iterator();
                while (it.hasNext()) {
                    PastOperation pastOperation = it.next();
                    // Expired entries are dropped here on every read, not at the moment they
                    // expire.
                    if (!pastOperation.isExpired()) {
                        out2.add(pastOperation);
                    }
                }
                int outSize = out2.size();
                // Writes back only when pruning removed something. For example, 5 stored with 2
                // expired saves the 3 survivors, while 5 stored with none expired writes nothing.
                // When nothing is stored at all, nothing is written either.
                if (outSize != pastOperations.size()) {
                    PreferenceStore.putObject("PAST_OPERATIONS_KEY", out2);
                }
            }
            return out2;
        }

        public static void recordOperation(Transaction o) {
            // Loading first prunes expired entries, so each record also cleans the stored list
            // before appending to it.
            ArrayList<PastOperation> pastOps = loadPastOperations();
            // Ids are not checked for duplicates: recording the same transaction twice stores two
            // entries, and hasOperation treats them as one match.
            pastOps.add(new PastOperation(o.getTransactionId()));
            PreferenceStore.putObject("PAST_OPERATIONS_KEY", pastOps);
        }

        public static boolean hasOperation(String sId) {
            // Even a lookup may write, because loadPastOperations saves the pruned list when
            // entries have expired. An id whose entry has expired is reported as absent.
            Iterator<PastOperation> it = loadPastOperations().iterator();
            while (it.hasNext()) {
                PastOperation op = it.next();
                // equals is called on the stored id with sId as the argument, so a null sId
                // matches nothing and the method returns false.
                if (op.getId().equals(sId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * EventDispatcher2 callback that, once the composition arrives, hands it and its stored float
     * to the dispatcher's forwardValue.
     */
    public static final class ValueForwarder implements EventDispatcher2.Callback {
        private EventDispatcher2 dispatcher;
        private float amount;

        /**
         * Use this constructor: the no-argument one leaves dispatcher null, so onResult would
         * throw NullPointerException.
         */
        public ValueForwarder(EventDispatcher2 delegate, float event) {
            this.dispatcher = delegate;
            this.amount = event;
        }

        @Override
        public void onResult(LottieComposition handler) {
            this.dispatcher.forwardValue(this.amount, handler);
        }

        public ValueForwarder() {}
    }

    /**
     * Static table of int id arrays, built in one pass when the class is first initialised. The
     * values are opaque ids, kept exactly as listed.
     */
    public static final class ResourceIds {
        /**
         * Each IndexK constant holds K, its position in styleableIds00, so
         * styleableIds00[styleableIds00Index5] is the sixth entry. They are assigned in the static
         * block rather than inline, so they are not compile-time constants. Other classes
         * therefore read them at run time, and the first read initialises ResourceIds and builds
         * every array below.
         */
        public static final int styleableIds00Index8;
        public static final int styleableIds00Index0;
        public static final int styleableIds00Index5;
        public static final int styleableIds00Index1;
        public static final int styleableIds00Index4;
        public static final int styleableIds00Index6;
        public static final int styleableIds00Index3;
        public static final int styleableIds00Index2;
        public static final int styleableIds00Index7;
        /**
         * The only public array, and final only as a reference. Its nine entries can still be
         * overwritten through the field, which would change them for every reader.
         */
        public static final int[] styleableIds00;
        /**
         * These seventy-one arrays are private and assigned once in the static block; code outside
         * ResourceIds cannot reach them.
         */
        private static int[] styleableIds01;
        private static int[] styleableIds02;
        private static int[] styleableIds03;
        private static int[] styleableIds04;
        private static int[] styleableIds05;
        private static int[] styleableIds06;
        private static int[] styleableIds07;
        private static int[] styleableIds08;
        private static int[] styleableIds09;
        private static int[] styleableIds10;
        private static int[] styleableIds11;
        private static int[] styleableIds12;
        private static int[] styleableIds13;
        private static int[] styleableIds14;
        private static int[] styleableIds15;
        private static int[] styleableIds16;
        private static int[] styleableIds17;
        private static int[] styleableIds18;
        private static int[] styleableIds19;
        private static int[] styleableIds20;
        private static int[] styleableIds21;
        private static int[] styleableIds22;
        private static int[] styleableIds23;
        private static int[] styleableIds24;
        private static int[] styleableIds25;
        private static int[] styleableIds26;
        private static int[] styleableIds27;
        private static int[] styleableIds28;
        private static int[] styleableIds29;
        private static int[] styleableIds30;
        private static int[] styleableIds31;
        private static int[] styleableIds32;
        private static int[] styleableIds33;
        private static int[] styleableIds34;
        private static int[] styleableIds35;
        private static int[] styleableIds36;
        private static int[] styleableIds37;
        private static int[] styleableIds38;
        private static int[] styleableIds39;
        private static int[] styleableIds40;
        private static int[] styleableIds41;
        private static int[] styleableIds42;
        private static int[] styleableIds43;
        private static int[] styleableIds44;
        private static int[] styleableIds45;
        private static int[] styleableIds46;
        private static int[] styleableIds47;
        private static int[] styleableIds48;
        private static int[] styleableIds49;
        private static int[] styleableIds50;
        private static int[] styleableIds51;
        private static int[] styleableIds52;
        private static int[] styleableIds53;
        private static int[] styleableIds54;
        private static int[] styleableIds55;
        private static int[] styleableIds56;
        private static int[] styleableIds57;
        private static int[] styleableIds58;
        private static int[] styleableIds59;
        private static int[] styleableIds60;
        private static int[] styleableIds61;
        private static int[] styleableIds62;
        private static int[] styleableIds63;
        private static int[] styleableIds64;
        private static int[] styleableIds65;
        private static int[] styleableIds66;
        private static int[] styleableIds67;
        private static int[] styleableIds68;
        private static int[] styleableIds69;
        private static int[] styleableIds70;
        private static int[] styleableIds71;

        static {
            // The order of these assignments does not matter; each constant just stores its own
            // position, 0 through 8.
            styleableIds00Index8 = 8;
            styleableIds00Index0 = 0;
            styleableIds00Index5 = 5;
            styleableIds00Index1 = 1;
            styleableIds00Index4 = 4;
            styleableIds00Index6 = 6;
            styleableIds00Index3 = 3;
            styleableIds00Index2 = 2;
            styleableIds00Index7 = 7;
            // An array built with an explicit size must get exactly that many assignments. Adding
            // an id without raising the size throws ArrayIndexOutOfBoundsException during class
            // initialisation, which surfaces as ExceptionInInitializerError. Removing one leaves a
            // trailing 0.
            int[] ids00 = new int[9];
            ids00[0] = 2130968581;
            ids00[1] = 2130968928;
            ids00[2] = 2130968929;
            ids00[3] = 2130968930;
            ids00[4] = 2130969015;
            ids00[5] = 2130969194;
            ids00[6] = 2130969700;
            ids00[7] = 2130970484;
            ids00[8] = 2130970635;
            // The array reaches the field only after all nine slots are filled.
            styleableIds00 = ids00;
            // Twenty-nine slots, indices 0 through 28. As in ids00, the entries rise in ascending
            // order.
            int[] ids01 = new int[29];
            ids01[0] = 2130968686;
            ids01[1] = 2130968694;
            ids01[2] = 2130968695;
            ids01[3] = 2130968950;
            ids01[4] = 2130968951;
            ids01[5] = 2130968952;
            ids01[6] = 2130968953;
            ids01[7] = 2130968954;
            ids01[8] = 2130968955;
            ids01[9] = 2130968993;
            ids01[10] = 2130969017;
            ids01[11] = 2130969019;
            ids01[12] = 2130969048;
            ids01[13] = 2130969152;
            ids01[14] = 2130969160;
            ids01[15] = 2130969166;
            ids01[16] = 2130969167;
            ids01[17] = 2130969173;
            ids01[18] = 2130969197;
            ids01[19] = 2130969218;
            ids01[20] = 2130969363;
            ids01[21] = 2130969485;
            ids01[22] = 2130969634;
            ids01[23] = 2130969644;
            ids01[24] = 2130969645;
            ids01[25] = 2130970457;
            ids01[26] = 2130970461;
            ids01[27] = 2130970597;
            ids01[28] = 2130970609;
            styleableIds01 = ids01;
            styleableIds02 = new int[]{16842931};
            styleableIds03 = new int[]{16843071};
            // An empty array, not null: it has length 0, so a loop over it does nothing and any
            // index into it throws.
            styleableIds04 = new int[0];
            int[] ids05 = new int[6];
            ids05[0] = 2130968686;
            ids05[1] = 2130968694;
            ids05[2] = 2130968866;
            ids05[3] = 2130969152;
            ids05[4] = 2130970461;
            ids05[5] = 2130970609;
            styleableIds05 = ids05;
            // A literal initialiser takes its length from its contents, so ids can be added or
            // removed here without keeping a count in step.
            styleableIds06 = new int[]{2130969070, 2130969203};
            styleableIds07 = new int[]{16842994, 2130968767, 2130968769, 2130969344, 2130969345, 2130969480, 2130969742, 2130969744};
            // Holds the same six ids in the same order as styleableIds60, but as a separate array,
            // so changing one does not change the other.
            styleableIds08 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            styleableIds09 = new int[]{16842960, 16843161};
            styleableIds10 = new int[]{16843161, 16843849, 16843850, 16843851};
            styleableIds11 = new int[]{16842964, 16843919, 16844096, 2130969048, 2130969071, 2130969332, 2130969333, 2130970443};
            styleableIds12 = new int[]{2130970435, 2130970436, 2130970439, 2130970440};
            styleableIds13 = new int[]{2130969328, 2130969329};
            // Four slots, indices 0 through 3; the same count rule applies to ids15 below.
            int[] ids14 = new int[4];
            ids14[0] = 16843033;
            ids14[1] = 2130970425;
            ids14[2] = 2130970595;
            ids14[3] = 2130970596;
            styleableIds14 = ids14;
            int[] ids15 = new int[4];
            ids15[0] = 16843074;
            ids15[1] = 2130970591;
            ids15[2] = 2130970592;
            ids15[3] = 2130970593;
            styleableIds15 = ids15;
            // Seven slots, indices 0 through 6.
            int[] ids16 = new int[7];
            ids16[0] = 16842804;
            ids16[1] = 16843117;
            ids16[2] = 16843118;
            ids16[3] = 16843119;
            ids16[4] = 16843120;
            ids16[5] = 16843666;
            ids16[6] = 16843667;
            styleableIds16 = ids16;
            // Twenty-one slots, indices 0 through 20.
            int[] ids17 = new int[21];
            ids17[0] = 16842804;
            ids17[1] = 2130968680;
            ids17[2] = 2130968681;
            ids17[3] = 2130968682;
            ids17[4] = 2130968683;
            ids17[5] = 2130968684;
            ids17[6] = 2130969028;
            ids17[7] = 2130969029;
            ids17[8] = 2130969030;
            ids17[9] = 2130969031;
            ids17[10] = 2130969033;
            ids17[11] = 2130969034;
            ids17[12] = 2130969035;
            ids17[13] = 2130969036;
            ids17[14] = 2130969099;
            ids17[15] = 2130969124;
            ids17[16] = 2130969133;
            ids17[17] = 2130969245;
            ids17[18] = 2130969337;
            ids17[19] = 2130970503;
            ids17[20] = 2130970544;
            styleableIds17 = ids17;
            // A long literal array; because it is a literal, its length follows from the listed
            // ids with no separate count to keep in step.
            styleableIds18 = new int[]{16842839, 16842926, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968632, 2130968635, 2130968636, 2130968637, 2130968638, 2130968679, 2130968738, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968771, 2130968772, 2130968813, 2130968822, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968898, 2130968899, 2130968906, 2130968965, 2130969008, 2130969009, 2130969010, 2130969021, 2130969023, 2130969038, 2130969039, 2130969041, 2130969042, 2130969043, 2130969166, 2130969187, 2130969340, 2130969341, 2130969342, 2130969343, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969545, 2130969546, 2130969547, 2130969633, 2130969635, 2130969656, 2130969658, 2130969659, 2130969660, 2130969690, 2130969697, 2130969698, 2130969699, 2130970417, 2130970418, 2130970469, 2130970515, 2130970517, 2130970518, 2130970519, 2130970521, 2130970522, 2130970523, 2130970524, 2130970532, 2130970535, 2130970611, 2130970612, 2130970613, 2130970614, 2130970658, 2130970678, 2130970679, 2130970680, 2130970681, 2130970682, 2130970683, 2130970684, 2130970685, 2130970686, 2130970687};
            styleableIds19 = new int[]{2130968696, 2130969048, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969161, 2130969535, 2130969540, 2130969541};
            styleableIds20 = new int[]{2130969213};
            // Eighteen slots, indices 0 through 17.
            int[] ids21 = new int[18];
            ids21[0] = 16843039;
            ids21[1] = 16843840;
            ids21[2] = 2130968696;
            ids21[3] = 2130968723;
            ids21[4] = 2130968724;
            ids21[5] = 2130968725;
            ids21[6] = 2130968726;
            ids21[7] = 2130968727;
            ids21[8] = 2130968729;
            ids21[9] = 2130968730;
            ids21[10] = 2130968731;
            ids21[11] = 2130969141;
            ids21[12] = 2130969535;
            ids21[13] = 2130969540;
            ids21[14] = 2130969541;
            ids21[15] = 2130969544;
            ids21[16] = 2130969707;
            ids21[17] = 2130969710;
            styleableIds21 = ids21;
            styleableIds22 = new int[]{2130968639};
            // Thirteen slots, indices 0 through 12.
            int[] ids23 = new int[13];
            ids23[0] = 16843071;
            ids23[1] = 16843072;
            ids23[2] = 2130968792;
            ids23[3] = 2130968793;
            ids23[4] = 2130968794;
            ids23[5] = 2130968796;
            ids23[6] = 2130968797;
            ids23[7] = 2130968798;
            ids23[8] = 2130968956;
            ids23[9] = 2130968957;
            ids23[10] = 2130968959;
            ids23[11] = 2130968960;
            ids23[12] = 2130968962;
            styleableIds23 = ids23;
            styleableIds24 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968816, 2130968817, 2130968820, 2130968821, 2130968823, 2130968824, 2130968825, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968838, 2130968839, 2130968840, 2130968842, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130969062, 2130969159, 2130969175, 2130969179, 2130969677, 2130969707, 2130969710, 2130969739, 2130970538, 2130970549};
            styleableIds25 = new int[]{2130968815, 2130968834, 2130968835, 2130968836, 2130969703, 2130969745, 2130969746};
            // Twenty slots, indices 0 through 19.
            int[] ids26 = new int[20];
            ids26[0] = 2130968871;
            ids26[1] = 2130968872;
            ids26[2] = 2130968963;
            ids26[3] = 2130969073;
            ids26[4] = 2130969074;
            ids26[5] = 2130969075;
            ids26[6] = 2130969076;
            ids26[7] = 2130969077;
            ids26[8] = 2130969078;
            ids26[9] = 2130969079;
            ids26[10] = 2130969082;
            ids26[11] = 2130969135;
            ids26[12] = 2130969430;
            ids26[13] = 2130969685;
            ids26[14] = 2130969687;
            ids26[15] = 2130970444;
            ids26[16] = 2130970597;
            ids26[17] = 2130970599;
            ids26[18] = 2130970600;
            ids26[19] = 2130970610;
            styleableIds26 = ids26;
            styleableIds27 = new int[]{2130969258, 2130969259};
            styleableIds28 = new int[]{16843173, 16843551, 16844359, 2130968640, 2130969238};
            styleableIds29 = new int[]{16843015, 2130968765, 2130968774, 2130968775};
            styleableIds30 = new int[]{2130969237, 2130970441};
            styleableIds31 = new int[]{16842931, 2130969254, 2130969255, 2130969257, 2130969306, 2130969317, 2130969318};
            styleableIds32 = new int[]{2130968675, 2130968676, 2130968704, 2130968874, 2130969032, 2130969139, 2130970416, 2130970579};
            // Seventeen slots, indices 0 through 16.
            int[] ids33 = new int[17];
            ids33[0] = 16842766;
            ids33[1] = 2130968696;
            ids33[2] = 2130968697;
            ids33[3] = 2130968737;
            ids33[4] = 2130969048;
            ids33[5] = 2130969062;
            ids33[6] = 2130969088;
            ids33[7] = 2130969089;
            ids33[8] = 2130969159;
            ids33[9] = 2130969170;
            ids33[10] = 2130969429;
            ids33[11] = 2130969642;
            ids33[12] = 2130969677;
            ids33[13] = 2130969707;
            ids33[14] = 2130969710;
            ids33[15] = 2130969739;
            ids33[16] = 2130970650;
            styleableIds33 = ids33;
            styleableIds34 = new int[]{2130968721};
            styleableIds35 = new int[]{2130969227, 2130969338};
            styleableIds36 = new int[]{2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131};
            styleableIds37 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969123, 2130969132, 2130969133, 2130969134, 2130970639};
            styleableIds38 = new int[]{16843017, 16843264, 2130969136};
            styleableIds39 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            styleableIds40 = new int[]{16843173, 16844052};
            // Nine slots, the same size as ids00.
            int[] ids41 = new int[9];
            ids41[0] = 16842927;
            ids41[1] = 16842948;
            ids41[2] = 16843046;
            ids41[3] = 16843047;
            ids41[4] = 16843048;
            ids41[5] = 2130969019;
            ids41[6] = 2130969022;
            ids41[7] = 2130969433;
            ids41[8] = 2130969738;
            styleableIds41 = ids41;
            styleableIds42 = new int[]{16842931, 16842996, 16842997, 16843137};
            styleableIds43 = new int[]{16843436, 16843437};
            styleableIds44 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968696, 2130968697, 2130968972, 2130969048, 2130969173, 2130969176, 2130969177, 2130969178, 2130969180, 2130969181, 2130969677, 2130969707, 2130969710, 2130970445, 2130970446};
            styleableIds45 = new int[]{16843237, 2130968795, 2130968816, 2130968818, 2130968819, 2130968820, 2130969677, 2130969707, 2130969710, 2130970437, 2130970445, 2130970446};
            styleableIds46 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            // Twenty-three slots, indices 0 through 22; ids49 below has the same size.
            int[] ids47 = new int[23];
            ids47[0] = 16842754;
            ids47[1] = 16842766;
            ids47[2] = 16842960;
            ids47[3] = 16843014;
            ids47[4] = 16843156;
            ids47[5] = 16843230;
            ids47[6] = 16843231;
            ids47[7] = 16843233;
            ids47[8] = 16843234;
            ids47[9] = 16843235;
            ids47[10] = 16843236;
            ids47[11] = 16843237;
            ids47[12] = 16843375;
            ids47[13] = 2130968598;
            ids47[14] = 2130968618;
            ids47[15] = 2130968623;
            ids47[16] = 2130968641;
            ids47[17] = 2130968949;
            ids47[18] = 2130969180;
            ids47[19] = 2130969181;
            ids47[20] = 2130969500;
            ids47[21] = 2130969736;
            ids47[22] = 2130970616;
            styleableIds47 = ids47;
            styleableIds48 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969641, 2130970455};
            int[] ids49 = new int[23];
            ids49[0] = 16842964;
            ids49[1] = 16842973;
            ids49[2] = 16843039;
            ids49[3] = 2130969048;
            ids49[4] = 2130969149;
            ids49[5] = 2130969210;
            ids49[6] = 2130969212;
            ids49[7] = 2130969214;
            ids49[8] = 2130969215;
            ids49[9] = 2130969216;
            ids49[10] = 2130969217;
            ids49[11] = 2130969220;
            ids49[12] = 2130969221;
            ids49[13] = 2130969222;
            ids49[14] = 2130969223;
            ids49[15] = 2130969224;
            ids49[16] = 2130969225;
            ids49[17] = 2130969226;
            ids49[18] = 2130969230;
            ids49[19] = 2130969233;
            ids49[20] = 2130969434;
            ids49[21] = 2130969707;
            ids49[22] = 2130969710;
            styleableIds49 = ids49;
            styleableIds50 = new int[]{16843126, 16843465, 2130969531};
            styleableIds51 = new int[]{2130970434};
            styleableIds52 = new int[]{2130969534, 2130969543};
            // Twelve slots, indices 0 through 11.
            int[] ids53 = new int[12];
            ids53[0] = 16842948;
            ids53[1] = 16842987;
            ids53[2] = 16842993;
            ids53[3] = 2130969090;
            ids53[4] = 2130969091;
            ids53[5] = 2130969092;
            ids53[6] = 2130969093;
            ids53[7] = 2130969094;
            ids53[8] = 2130969253;
            ids53[9] = 2130969673;
            ids53[10] = 2130969752;
            ids53[11] = 2130970426;
            styleableIds53 = ids53;
            styleableIds54 = new int[]{2130969204};
            styleableIds55 = new int[]{2130968728};
            styleableIds56 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968859, 2130968935, 2130969003, 2130969142, 2130969182, 2130969250, 2130969652, 2130969653, 2130969688, 2130969689, 2130970456, 2130970466, 2130970664};
            styleableIds57 = new int[]{2130969749, 2130969750, 2130969751};
            styleableIds58 = new int[]{16843039, 2130968622, 2130968668, 2130968693, 2130968696, 2130968697, 2130969048, 2130969424};
            styleableIds59 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969634};
            // Same contents as styleableIds08, but its own array object.
            styleableIds60 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            styleableIds61 = new int[]{16843161};
            // Fourteen slots, indices 0 through 13.
            int[] ids62 = new int[14];
            ids62[0] = 16843044;
            ids62[1] = 16843045;
            ids62[2] = 16843074;
            ids62[3] = 2130969741;
            ids62[4] = 2130970419;
            ids62[5] = 2130970467;
            ids62[6] = 2130970468;
            ids62[7] = 2130970470;
            ids62[8] = 2130970585;
            ids62[9] = 2130970586;
            ids62[10] = 2130970587;
            ids62[11] = 2130970620;
            ids62[12] = 2130970627;
            ids62[13] = 2130970628;
            styleableIds62 = ids62;
            styleableIds63 = new int[]{16842754, 16842994, 16843087};
            styleableIds64 = new int[]{2130970471, 2130970472, 2130970473, 2130970474, 2130970475, 2130970476, 2130970477, 2130970478, 2130970479, 2130970480, 2130970481, 2130970482, 2130970483, 2130970485, 2130970486, 2130970487, 2130970488, 2130970489, 2130970490, 2130970491, 2130970492, 2130970493, 2130970494, 2130970496, 2130970497, 2130970498};
            styleableIds65 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969124, 2130969133, 2130970503, 2130970544};
            // Sixty-five slots, indices 0 through 64.
            int[] ids66 = new int[65];
            ids66[0] = 16842766;
            ids66[1] = 16842906;
            ids66[2] = 16843039;
            ids66[3] = 16843071;
            ids66[4] = 16843088;
            ids66[5] = 2130968747;
            ids66[6] = 2130968748;
            ids66[7] = 2130968749;
            ids66[8] = 2130968750;
            ids66[9] = 2130968751;
            ids66[10] = 2130968752;
            ids66[11] = 2130968753;
            ids66[12] = 2130968754;
            ids66[13] = 2130968755;
            ids66[14] = 2130968756;
            ids66[15] = 2130968757;
            ids66[16] = 2130968978;
            ids66[17] = 2130968979;
            ids66[18] = 2130968980;
            ids66[19] = 2130968981;
            ids66[20] = 2130968982;
            ids66[21] = 2130968983;
            ids66[22] = 2130969053;
            ids66[23] = 2130969054;
            ids66[24] = 2130969055;
            ids66[25] = 2130969056;
            ids66[26] = 2130969057;
            ids66[27] = 2130969058;
            ids66[28] = 2130969063;
            ids66[29] = 2130969064;
            ids66[30] = 2130969065;
            ids66[31] = 2130969066;
            ids66[32] = 2130969067;
            ids66[33] = 2130969068;
            ids66[34] = 2130969069;
            ids66[35] = 2130969072;
            ids66[36] = 2130969153;
            ids66[37] = 2130969154;
            ids66[38] = 2130969155;
            ids66[39] = 2130969156;
            ids66[40] = 2130969162;
            ids66[41] = 2130969163;
            ids66[42] = 2130969164;
            ids66[43] = 2130969165;
            ids66[44] = 2130969548;
            ids66[45] = 2130969549;
            ids66[46] = 2130969550;
            ids66[47] = 2130969551;
            ids66[48] = 2130969552;
            ids66[49] = 2130969625;
            ids66[50] = 2130969626;
            ids66[51] = 2130969627;
            ids66[52] = 2130969638;
            ids66[53] = 2130969639;
            ids66[54] = 2130969640;
            ids66[55] = 2130969707;
            ids66[56] = 2130969710;
            ids66[57] = 2130970428;
            ids66[58] = 2130970429;
            ids66[59] = 2130970430;
            ids66[60] = 2130970431;
            ids66[61] = 2130970432;
            ids66[62] = 2130970463;
            ids66[63] = 2130970464;
            ids66[64] = 2130970465;
            styleableIds66 = ids66;
            styleableIds67 = new int[]{16842804, 2130969060, 2130969061};
            styleableIds68 = new int[]{16842927, 16843072, 2130968766, 2130968868, 2130968869, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130969363, 2130969364, 2130969425, 2130969434, 2130969482, 2130969483, 2130969634, 2130970457, 2130970459, 2130970460, 2130970597, 2130970601, 2130970602, 2130970603, 2130970604, 2130970605, 2130970606, 2130970607, 2130970608};
            // One hundred and two slots, indices 0 through 101, the largest of the explicitly
            // sized arrays.
            int[] ids69 = new int[102];
            ids69[0] = 16842752;
            ids69[1] = 16842970;
            ids69[2] = 2130968625;
            ids69[3] = 2130968626;
            ids69[4] = 2130968627;
            ids69[5] = 2130968628;
            ids69[6] = 2130968629;
            ids69[7] = 2130968634;
            ids69[8] = 2130968698;
            ids69[9] = 2130968743;
            ids69[10] = 2130968744;
            ids69[11] = 2130968759;
            ids69[12] = 2130968768;
            ids69[13] = 2130968773;
            ids69[14] = 2130968907;
            ids69[15] = 2130968908;
            ids69[16] = 2130968909;
            ids69[17] = 2130968910;
            ids69[18] = 2130968911;
            ids69[19] = 2130968912;
            ids69[20] = 2130968913;
            ids69[21] = 2130968914;
            ids69[22] = 2130968915;
            ids69[23] = 2130968916;
            ids69[24] = 2130968917;
            ids69[25] = 2130968918;
            ids69[26] = 2130968919;
            ids69[27] = 2130968920;
            ids69[28] = 2130968921;
            ids69[29] = 2130968922;
            ids69[30] = 2130968923;
            ids69[31] = 2130968924;
            ids69[32] = 2130968925;
            ids69[33] = 2130968926;
            ids69[34] = 2130968927;
            ids69[35] = 2130968931;
            ids69[36] = 2130968932;
            ids69[37] = 2130968934;
            ids69[38] = 2130968936;
            ids69[39] = 2130968937;
            ids69[40] = 2130968938;
            ids69[41] = 2130968939;
            ids69[42] = 2130968940;
            ids69[43] = 2130969018;
            ids69[44] = 2130969051;
            ids69[45] = 2130969097;
            ids69[46] = 2130969098;
            ids69[47] = 2130969234;
            ids69[48] = 2130969242;
            ids69[49] = 2130969243;
            ids69[50] = 2130969244;
            ids69[51] = 2130969334;
            ids69[52] = 2130969356;
            ids69[53] = 2130969357;
            ids69[54] = 2130969358;
            ids69[55] = 2130969489;
            ids69[56] = 2130969508;
            ids69[57] = 2130969509;
            ids69[58] = 2130969510;
            ids69[59] = 2130969518;
            ids69[60] = 2130969519;
            ids69[61] = 2130969520;
            ids69[62] = 2130969522;
            ids69[63] = 2130969523;
            ids69[64] = 2130969524;
            ids69[65] = 2130969525;
            ids69[66] = 2130969526;
            ids69[67] = 2130969527;
            ids69[68] = 2130969528;
            ids69[69] = 2130969529;
            ids69[70] = 2130969530;
            ids69[71] = 2130969536;
            ids69[72] = 2130969542;
            ids69[73] = 2130969637;
            ids69[74] = 2130969647;
            ids69[75] = 2130969648;
            ids69[76] = 2130969693;
            ids69[77] = 2130970462;
            ids69[78] = 2130970553;
            ids69[79] = 2130970555;
            ids69[80] = 2130970556;
            ids69[81] = 2130970557;
            ids69[82] = 2130970558;
            ids69[83] = 2130970559;
            ids69[84] = 2130970560;
            ids69[85] = 2130970561;
            ids69[86] = 2130970562;
            ids69[87] = 2130970563;
            ids69[88] = 2130970564;
            ids69[89] = 2130970565;
            ids69[90] = 2130970566;
            ids69[91] = 2130970567;
            ids69[92] = 2130970568;
            ids69[93] = 2130970573;
            ids69[94] = 2130970578;
            ids69[95] = 2130970654;
            ids69[96] = 2130970672;
            ids69[97] = 2130970673;
            ids69[98] = 2130970674;
            ids69[99] = 2130970675;
            ids69[100] = 2130970676;
            ids69[101] = 2130970677;
            styleableIds69 = ids69;
            styleableIds70 = new int[]{16842964, 2130968696, 2130968697};
            // Last assignment in the block: once it runs, class initialisation is complete and
            // every array field above is non-null.
            styleableIds71 = new int[]{16842960, 16842994, 16842995};
        }
    }
}
