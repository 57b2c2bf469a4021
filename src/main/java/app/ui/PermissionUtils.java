/*
 * Decides which PermissionInfo items still need a runtime permission request, and keeps a stored
 * set of permission names that have already been asked for. filterPermissionsToRequest checks each
 * item's permissions with ContextCompat and reads that set from AppSettings under one fixed key.
 * It can drop already-asked items of required type 2, removes the names of fully granted items and
 * writes the set back; markPermissionsAsked adds names under the same key, so the two methods work
 * together through it. getPermissionsToRequest and getPermissionsFromIntent feed the filter, the
 * latter after resolving an Intent to an activity class and calling that class's static
 * getPermissions by reflection. An instance only relays LottieComposition results to the
 * EventDispatcher2 it was built with, and the nested AttrIds class holds constant int arrays.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieComposition;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Required permissions utilties class.
 * Gather every static utility method linked to Permissions.
 *
 */
public final class PermissionUtils
		implements EventDispatcher2.Callback {

    /**
     * Dispatcher the results are forwarded to.
     */
    private EventDispatcher2 callback;

    /**
     *  Forward check result
     *
     * @param session The composition handed to the dispatcher.
     */
    @Override
    public void onResult(LottieComposition session) {
        // Passes the same composition object straight on, with no filtering or copy made here, and
        // any exception thrown by dispatch reaches the caller of onResult unchanged. The field
        // read here is set only by the one-argument constructor.
        this.callback.dispatch(session);
    }

    /******************************** Constructors ********************************/

    /**
     * Create an instance without dispatcher.
     */
    public PermissionUtils() {
    }

    /**
     * Create a utility instance.
     *
     * @param callback          The {@link EventDispatcher2} used to dispatch result.
     */
    public PermissionUtils(EventDispatcher2 callback) {
        // Stored as given with no null check. A null dispatcher fails later, in onResult.
        this.callback = callback;
    }
    /******************************** Utilities ********************************/


    /**
     * Get the list of permissions to request for given list of {@link PermissionInfo}.
     *
     * @param context         Application context.
     * @param permissionInfos The list of {@link PermissionInfo} objects.
     * @return <b>NULL</b> if the {@link PermissionInfo} list is empty or null ; otherwise the list of {@link PermissionInfo}
     * whose permissions need to be requested (empty if all permissions are already acquired).
     */
    static public ArrayList<PermissionInfo> getPermissionsToRequest(Context context, Collection<PermissionInfo> permissionInfos) {
        // Fixes excludeAlreadyRequested to true, so a denied item of required type 2 whose name is
        // already in the stored set is left out. The side effects are those of the filter: the
        // stored set is read, names of fully granted items are removed, and the set is written
        // back whenever preferences are reachable.
        return filterPermissionsToRequest(context, permissionInfos, true);
    }

    /**
     * Gets list of {@link PermissionInfo} objects to request from a list of {@link PermissionInfo}.
     * Each {@link PermissionInfo} in returned list has at least one permission not acquired.
     * Returned list will be empty if all permissions on each {@link PermissionInfo} are acquired else list will contain all not acquired {@link PermissionInfo}.
     *
     * @param context                       Application context
     * @param permissionInfos               Collection of {@link PermissionInfo} to iterate on.
     * @param excludeAlreadyRequested       If true, items with required type 2 that have already
     *                                      been requested will be excluded. If false, they are still included.
     * @return List of the {@link PermissionInfo} needing some permissions not acquired (empty if all permissions are
     * already acquired) ; null if the parameter list is null or empty.
     */
    static public ArrayList<PermissionInfo> filterPermissionsToRequest(Context context,
                                                                 Collection<PermissionInfo> permissionInfos,
                                                                 boolean excludeAlreadyRequested) {
        // tests params.
        if (permissionInfos == null || permissionInfos.isEmpty()) {
            // Returns null rather than an empty list, so callers can tell no input apart from
            // everything granted, which gives an empty list. Returning here also skips the
            // preferences read and write, so the stored set is untouched by such calls.
            return null;
        }

        // Capacity equals the input size because at most one entry is appended per input item.
        ArrayList<PermissionInfo> itemsToRequest = new ArrayList<>(permissionInfos.size());
        HashSet<String> preferences = null;

        // get preferences if possible; if not possible, we will consider that no permission has already been asked.
        AppSettings psReader;
        // The try covers only fetching the reader. Failures while reading or storing the set
        // further down are not caught in this method and reach the caller.
        try {
        	// Any exception from the getInstance, getListener, getPreferences chain is caught,
        	// including a NullPointerException when a link in the chain is null, so the filter
        	// still runs without stored state. A chain that returns null without throwing leads to
        	// the same null-reader path below.
        	psReader = AppContext.getInstance().getListener().getPreferences();
        }
        catch(java.lang.Exception exc) {
        	// Only a trace message is logged here, not the exception itself, whereas
        	// getPermissionsFromIntent also passes its exception to logError.
        	Logger2.logTrace("Exception while fetching preferences ; we will assume that no permissions have already been asked");
        	// With psReader null the stored set is neither read nor written, so no item is
        	// excluded as already asked and no granted name is removed from storage.
        	psReader = null;
        }

        // now process the list of permissions
        int res;
        // The stored set is read only when a reader was obtained; otherwise an empty local set is
        // used.
        if (psReader!=null) {
        	// Loads the already-asked names under the same key that markPermissionsAsked writes
        	// to, passing a fresh empty HashSet as the default. The set is then compared with
        	// getPermissionName values and has granted names removed from it.
        	preferences = psReader.getValue("com.ei.controls.permissions.EIPermission.ALREADY_ASKED_PERMISSION", TypeToken.get(HashSet.class), new HashSet<String>());
        }
        else {
        	// With an empty local set the contains test below is false for every item, so every
        	// denied item is kept even when excludeAlreadyRequested is true.
        	preferences = new HashSet<>();
        }

        // Iterates in the collection's own order, and the result keeps that order because items
        // are only appended.
        for (PermissionInfo tmpInfos : permissionInfos) {
            // Reset for each item so one item's result cannot carry over to the next. It also
            // makes an item with an empty permissions list count as granted: the inner loop never
            // runs, res stays PERMISSION_GRANTED, and the item's name is removed from the stored
            // set.
            res = PackageManager.PERMISSION_GRANTED;
            // stop at the first required permission that is not granted
            for (String permName : tmpInfos.getPermissions()) {
                // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED for the
                // context and permission name, so after the loop res holds the result of the last
                // permission checked.
                res = ContextCompat.checkSelfPermission(
                        context,
                        permName);
                // The break keeps the first denial in res. Without it a later granted permission
                // would overwrite it: for permissions [A denied, B granted], res would end as
                // PERMISSION_GRANTED and the item would count as fully granted.
                if (res == PackageManager.PERMISSION_DENIED) {
                    break;
                }
            }

            // if not all granted, add to list unless it is an already asked item to exclude
            if (res == PackageManager.PERMISSION_DENIED &&
                		(!excludeAlreadyRequested ||
                         tmpInfos.getPermissionRequiredType() != 2 ||
                         !preferences.contains((tmpInfos.getPermissionName())))) {
                // An item is kept when a permission is denied and any one of three holds:
                // exclusion is off, the required type is not 2, or the name is not in the stored
                // set. With exclusion on, a denied item of required type 2 whose name is stored is
                // skipped, while one of required type 1 is kept regardless. A skipped denied item
                // keeps its stored name, because the else branch needs PERMISSION_GRANTED. A fully
                // granted item takes that branch and has its name removed.
                itemsToRequest.add(tmpInfos);
            } else if (res == PackageManager.PERMISSION_GRANTED) {
                // cleanup preferences
                preferences.remove(tmpInfos.getPermissionName());
            }
        }

        // update "already asked" preferences list
        if (psReader!=null) {
        	// Writes the whole set back under the same key, even when nothing was removed.
        	// Removing granted names affects later calls: if that permission is later denied
        	// again, the name is no longer stored and a required type 2 item becomes requestable
        	// again.
        	psReader.store("com.ei.controls.permissions.EIPermission.ALREADY_ASKED_PERMISSION", preferences);
        }

        // At this point the list is never null; it is empty when every item was either fully
        // granted or excluded as already asked.
        return itemsToRequest;
    }

    /**
     * Gets list of {@link PermissionInfo} objects to request from the list of {@link PermissionInfo}
     * retrieved from the Intent provided. The method assumes the Intent's target class extends
     * {@link FragmentHostActivity3} and has a static "getPermissions()" method returning an ArrayList of {@link PermissionInfo}.
     *
     * @param context       Application context
     * @param intent        Intent to be launched
     *
     * @return List of the {@link PermissionInfo} needing some permissions not acquired ; null if the target is not
     * supported, if the list of the target is null or empty, or if an error occured.
     */
    static public ArrayList<PermissionInfo> getPermissionsFromIntent(Context context, Intent intent) {
        // Stays null on every early return and failing path; only a completed call through the
        // filter replaces it.
        ArrayList<PermissionInfo> permissions = null;

        // One try covers intent resolution, class loading, the support check and the reflective
        // call, so a listed failure at any of these steps ends in the same catch.
        try {
            // Reference type for the support check: only targets that are FragmentHostActivity3 or
            // one of its subclasses are queried.
            Class<?> targetedClass = FragmentHostActivity3.class;

            // resolveActivity returns null when no activity matches the intent; getClassName on
            // that null then throws NullPointerException, which is in the catch list, so an
            // unresolvable intent yields null.
            ComponentName cpName = intent.resolveActivity(context.getPackageManager());
            String destinationClassName = cpName.getClassName();
            // Loads the class by the resolved name; a name that cannot be loaded throws
            // ClassNotFoundException, which is also caught below.
            Class<?> destinationClass = Class.forName(destinationClassName);

            // True when the destination is FragmentHostActivity3 itself or any subclass of it.
            boolean isXsupported = targetedClass.isAssignableFrom(destinationClass);

            if (!isXsupported) {
                // Unsupported targets return null here without logging and without touching the
                // stored preferences.
                return null;
            }

            // getMethod finds only a public no-argument method, inherited ones included, and a
            // missing one throws NoSuchMethodException. invoke(null) works only for a static
            // method; for an instance method it throws NullPointerException, which is caught
            // below. The returned list goes through getPermissionsToRequest, so a null or empty
            // list gives null and a non-empty one updates the stored set. The cast is unchecked,
            // so a value that is not an ArrayList throws ClassCastException, which is not in the
            // catch list.
            permissions =
                    PermissionUtils.getPermissionsToRequest(context,
                            (ArrayList<PermissionInfo>) destinationClass.getMethod("getPermissions").invoke(null));
        } catch (NullPointerException | ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            // Reached for the five listed exception types; an exception thrown inside
            // getPermissions itself arrives wrapped in InvocationTargetException. permissions is
            // still null here, because the assignment happens only after the reflective call and
            // the filter return.
            Logger2.logTrace("An exception occured while trying to fetch required permissions from Intent. Assume no permissions are needed.");
            Logger2.logError(e);
        }

        // Null means an unsupported target, a caught failure, or a null or empty source list. An
        // empty list means every listed item is fully granted or was excluded as already asked.
        return permissions;
    }

    /**
     * Checks whether at least one of the {@link PermissionInfo} in the provided list has the Launch permission type set to 2.
     *
     * @param permissionInfos   input list of {@link PermissionInfo} items
     * @return true if list is not null or empty and contains one item with Launch permission type 2, false otherwise.
     */
    static public boolean hasLaunchPermission(Collection<PermissionInfo> permissionInfos) {
        // Stops at the first item whose launch type is 2. For example, launch types [1, 2, 0] stop
        // on the second item and give true, [0, 1] give false after checking both, and null or
        // empty input skips the loop.
        boolean found = false;

        if (permissionInfos != null && !permissionInfos.isEmpty()) {
            for (PermissionInfo pi: permissionInfos) {
                // Reads getPermissionLaunchType, not the required type that
                // filterPermissionsToRequest and hasMandatoryPermission test.
                if (pi.getPermissionLaunchType() == 2) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Checks whether at least one of the {@link PermissionInfo} in the provided list has the Required permission type set to 1.
     *
     * @param permissionInfos   input list of {@link PermissionInfo} items
     * @return true if list is not null or empty and contains one item with Required permission type 1, false otherwise.
     */
    static public boolean hasMandatoryPermission(Collection<PermissionInfo> permissionInfos) {
        // Same scan as hasLaunchPermission, but on the required type and the value 1. Items of
        // required type 1 are never excluded by the stored set in filterPermissionsToRequest,
        // whose exclusion applies only to required type 2.
        boolean found = false;

        if (permissionInfos != null && !permissionInfos.isEmpty()) {
            for (PermissionInfo pi: permissionInfos) {
                if (pi.getPermissionRequiredType() == 1) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Marks a list of permissions as already asked.
     *
     * @param reader            Preferences the "already asked" set is stored in.
     * @param permissionInfos   Input list containing permissions that have already been asked.
     */
    static public void markPermissionsAsked(AppSettings reader, Collection<PermissionInfo> permissionInfos) {
        HashSet<String> set;
        // Null or empty input returns without reading or writing, so reader may be null only then;
        // any non-empty call dereferences it.
        if (permissionInfos != null && !permissionInfos.isEmpty()) {

            // Populates a set containing all already stored asked permissions
            set = reader.getValue("com.ei.controls.permissions.EIPermission.ALREADY_ASKED_PERMISSION", TypeToken.get(HashSet.class), new HashSet<String>());

            // For each permission of the list, add permission name to the set.
            for (PermissionInfo tmpItem : permissionInfos) {
                // Every item's name is added, whatever its grant state or required type, and
                // duplicates collapse in the set. filterPermissionsToRequest reads this key but
                // consults it only for required type 2 items, so a later excluding filter skips
                // such an item only after this method has recorded its name.
                set.add(tmpItem.getPermissionName());
            }

            // store set again
            reader.store("com.ei.controls.permissions.EIPermission.ALREADY_ASKED_PERMISSION", set);
        }
    }

    /**
     * Resource id arrays.
     */
    public static final class AttrIds {
        /**
         * AttrIds is a static nested class, so these initializers run once, in declaration order,
         * when AttrIds itself is first initialized, for example on the first read of allIds or
         * idGroup182, and not when PermissionUtils loads. idGroup001 holds nine values in
         * ascending order.
         */
        private static int[] idGroup001 = {2130968581, 2130968928, 2130968929, 2130968930, 2130969015, 2130969194, 2130969700,
                2130970484, 2130970635};
        /**
         * 29 values in ascending order, including the run 2130968950 through 2130968955.
         */
        private static int[] idGroup002 = {2130968686, 2130968694, 2130968695, 2130968950, 2130968951, 2130968952, 2130968953,
                2130968954, 2130968955, 2130968993, 2130969017, 2130969019, 2130969048, 2130969152, 2130969160,
                2130969166, 2130969167, 2130969173, 2130969197, 2130969218, 2130969363, 2130969485, 2130969634,
                2130969644, 2130969645, 2130970457, 2130970461, 2130970597, 2130970609};
        /**
         * Single value that also opens idGroup050 and idGroup098.
         */
        private static int[] idGroup003 = {16842931};
        private static int[] idGroup004 = {16843071};
        /**
         * Zero-length array, like idGroup090, idGroup091 and idGroup092. A loop over any of them
         * does nothing, and indexing any of them throws ArrayIndexOutOfBoundsException.
         */
        private static int[] idGroup005 = new int[0];
        private static int[] idGroup006 = {2130968686, 2130968694, 2130968866, 2130969152, 2130970461, 2130970609};
        private static int[] idGroup007 = {2130969070, 2130969203};
        /**
         * Eight values in ascending order.
         */
        private static int[] idGroup008 = {16842994, 2130968767, 2130968769, 2130969344, 2130969345, 2130969480, 2130969742,
                2130969744};
        private static int[] idGroup009 = {2130969488, 2130969636};
        private static int[] idGroup010 = {2130968582, 2130968583, 2130968644, 2130968645, 2130969140};
        /**
         * The same six values in the same order as idGroup171, but a separate array object, so
         * writing an element of one does not change the other.
         */
        private static int[] idGroup011 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        /**
         * Its second value, 16843161, is the whole of idGroup172 and the first entry of
         * idGroup013.
         */
        private static int[] idGroup012 = {16842960, 16843161};
        private static int[] idGroup013 = {16843161, 16843849, 16843850, 16843851};
        private static int[] idGroup014 = {16842964, 16843919, 16844096, 2130969048, 2130969071, 2130969332, 2130969333,
                2130970443};
        private static int[] idGroup015 = {2130970435, 2130970436, 2130970439, 2130970440};
        private static int[] idGroup016 = {2130969328, 2130969329};
        private static int[] idGroup017 = {16843033, 2130970425, 2130970595, 2130970596};
        private static int[] idGroup018 = {16843074, 2130970591, 2130970592, 2130970593};
        private static int[] idGroup019 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        private static int[] idGroup020 = {16842804, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130969028,
                2130969029, 2130969030, 2130969031, 2130969033, 2130969034, 2130969035, 2130969036, 2130969099,
                2130969124, 2130969133, 2130969245, 2130969337, 2130970503, 2130970544};
        private static int[] idGroup021 = {16842839, 16842926, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
                2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596,
                2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
                2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614,
                2130968615, 2130968616, 2130968617, 2130968632, 2130968635, 2130968636, 2130968637, 2130968638,
                2130968679, 2130968738, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968771,
                2130968772, 2130968813, 2130968822, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879,
                2130968880, 2130968881, 2130968898, 2130968899, 2130968906, 2130968965, 2130969008, 2130969009,
                2130969010, 2130969021, 2130969023, 2130969038, 2130969039, 2130969041, 2130969042, 2130969043,
                2130969166, 2130969187, 2130969340, 2130969341, 2130969342, 2130969343, 2130969346, 2130969347,
                2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969545,
                2130969546, 2130969547, 2130969633, 2130969635, 2130969656, 2130969658, 2130969659, 2130969660,
                2130969690, 2130969697, 2130969698, 2130969699, 2130970417, 2130970418, 2130970469, 2130970515,
                2130970517, 2130970518, 2130970519, 2130970521, 2130970522, 2130970523, 2130970524, 2130970532,
                2130970535, 2130970611, 2130970612, 2130970613, 2130970614, 2130970658, 2130970678, 2130970679,
                2130970680, 2130970681, 2130970682, 2130970683, 2130970684, 2130970685, 2130970686, 2130970687};
        /**
         * Same single value as idGroup059, held in a separate array.
         */
        private static int[] idGroup022 = {2130969014};
        private static int[] idGroup023 = {2130968699};
        /**
         * Eleven consecutive values, 2130968709 through 2130968719.
         */
        private static int[] idGroup024 = {2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715,
                2130968716, 2130968717, 2130968718, 2130968719};
        private static int[] idGroup025 = {2130968687, 2130968700, 2130968702, 2130969168, 2130969426, 2130969499, 2130970656};
        private static int[] idGroup026 = {16843065, 2130969158, 2130969198, 2130969439, 2130969735, 2130969737, 2130970621,
                2130970624, 2130970626};
        private static int[] idGroup027 = {2130968696, 2130969048, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087,
                2130969161, 2130969535, 2130969540, 2130969541};
        private static int[] idGroup028 = {2130969213};
        private static int[] idGroup029 = {16843039, 16843840, 2130968696, 2130968723, 2130968724, 2130968725, 2130968726,
                2130968727, 2130968729, 2130968730, 2130968731, 2130969141, 2130969535, 2130969540, 2130969541,
                2130969544, 2130969707, 2130969710};
        private static int[] idGroup030 = {2130968639};
        private static int[] idGroup031 = {2130969654, 2130969732};
        private static int[] idGroup032 = {16843071, 16843072, 2130968792, 2130968793, 2130968794, 2130968796, 2130968797,
                2130968798, 2130968956, 2130968957, 2130968959, 2130968960, 2130968962};
        /**
         * Ten consecutive values, 2130968802 through 2130968811.
         */
        private static int[] idGroup033 = {2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808,
                2130968809, 2130968810, 2130968811};
        private static int[] idGroup034 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968816,
                2130968817, 2130968820, 2130968821, 2130968823, 2130968824, 2130968825, 2130968827, 2130968828,
                2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968838, 2130968839, 2130968840,
                2130968842, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865,
                2130969062, 2130969159, 2130969175, 2130969179, 2130969677, 2130969707, 2130969710, 2130969739,
                2130970538, 2130970549};
        private static int[] idGroup035 = {2130968815, 2130968834, 2130968835, 2130968836, 2130969703, 2130969745, 2130969746};
        private static int[] idGroup036 = {2130969199, 2130969201, 2130969202};
        private static int[] idGroup037 = {2130968855, 2130968858};
        private static int[] idGroup038 = {2130968856, 2130969418, 2130969704};
        private static int[] idGroup039 = {2130968871, 2130968872, 2130968963, 2130969073, 2130969074, 2130969075, 2130969076,
                2130969077, 2130969078, 2130969079, 2130969082, 2130969135, 2130969430, 2130969685, 2130969687,
                2130970444, 2130970597, 2130970599, 2130970600, 2130970610};
        private static int[] idGroup040 = {2130969258, 2130969259};
        private static int[] idGroup041 = {16843173, 16843551, 16844359, 2130968640, 2130969238};
        private static int[] idGroup042 = {16843015, 2130968765, 2130968774, 2130968775};
        /**
         * Matches idGroup047 entry for entry up to 2130968945. After that value idGroup043 has
         * 2130968946, while idGroup047 goes straight to 2130969027.
         */
        private static int[] idGroup043 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
                16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968665,
                2130968666, 2130968705, 2130968706, 2130968707, 2130968812, 2130968945, 2130968946, 2130969027,
                2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
                2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118, 2130969119,
                2130969120, 2130969121, 2130969143, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
                2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
                2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
                2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288,
                2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296,
                2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
                2130969305, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
                2130969314, 2130969315, 2130969319, 2130969331, 2130969474, 2130969475, 2130969553, 2130969624,
                2130969630, 2130969649, 2130969650, 2130969651, 2130970629, 2130970631, 2130970633, 2130970663};
        private static int[] idGroup044 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
                16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
                16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968705, 2130968706,
                2130968707, 2130968812, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968942,
                2130968945, 2130968946, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108,
                2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117,
                2130969118, 2130969119, 2130969120, 2130969121, 2130969143, 2130969251, 2130969260, 2130969261,
                2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269,
                2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
                2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
                2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293,
                2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
                2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309, 2130969310,
                2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969319, 2130969327, 2130969331};
        private static int[] idGroup045 = {2130969661, 2130969662, 2130969663, 2130969664};
        private static int[] idGroup046 = {2130968948, 2130969628};
        private static int[] idGroup047 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
                16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968665,
                2130968666, 2130968705, 2130968706, 2130968707, 2130968812, 2130968945, 2130969027, 2130969103,
                2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
                2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118, 2130969119, 2130969120,
                2130969121, 2130969143, 2130969260, 2130969261, 2130969262, 2130969266, 2130969270, 2130969271,
                2130969272, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281,
                2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969289, 2130969294, 2130969295,
                2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
                2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
                2130969315, 2130969319, 2130969331, 2130969474, 2130969475, 2130969476, 2130969553, 2130969624,
                2130969630, 2130969649, 2130969650, 2130969651, 2130970629, 2130970631, 2130970633, 2130970663};
        /**
         * Shares its opening entries with idGroup043 and idGroup047 up to 16843072, then has
         * 16843189 and 16843190 before continuing with 16843551.
         */
        private static int[] idGroup048 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
                16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
                16843840, 2130968665, 2130968666, 2130968705, 2130968706, 2130968707, 2130968812, 2130968941,
                2130968945, 2130968946, 2130969007, 2130969027, 2130969103, 2130969104, 2130969105, 2130969106,
                2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114,
                2130969115, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969143, 2130969260,
                2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
                2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
                2130969277, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
                2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293,
                2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969302,
                2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
                2130969312, 2130969313, 2130969314, 2130969315, 2130969319, 2130969331, 2130969474, 2130969475,
                2130969553, 2130969624, 2130969630, 2130969651, 2130970631, 2130970633};
        private static int[] idGroup049 = {2130969237, 2130970441};
        private static int[] idGroup050 = {16842931, 2130969254, 2130969255, 2130969257, 2130969306, 2130969317, 2130969318};
        private static int[] idGroup051 = {2130968677, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992,
                2130968994, 2130968995, 2130968996, 2130969436};
        private static int[] idGroup052 = {2130968675, 2130968676, 2130968704, 2130968874, 2130969032, 2130969139, 2130970416,
                2130970579};
        private static int[] idGroup053 = {2130969044, 2130969045, 2130969046};
        private static int[] idGroup054 = {2130970438};
        private static int[] idGroup055 = {2130970504};
        private static int[] idGroup056 = {2130968720, 2130969169, 2130969195, 2130969427, 2130969437, 2130970657};
        private static int[] idGroup057 = {2130969336, 2130969384, 2130969665};
        private static int[] idGroup058 = {2130968687, 2130968972, 2130969048, 2130969706};
        private static int[] idGroup059 = {2130969014};
        private static int[] idGroup060 = {2130969701, 2130969702, 2130970488};
        private static int[] idGroup061 = {2130969100, 2130969101};
        private static int[] idGroup062 = {2130968597, 2130968619, 2130968620, 2130968621, 2130968624, 2130968630, 2130968631,
                2130969157, 2130969449, 2130969450, 2130969733, 2130969734};
        private static int[] idGroup063 = {2130969188};
        private static int[] idGroup064 = {2130969629};
        private static int[] idGroup065 = {2130969205, 2130969631};
        private static int[] idGroup066 = {2130969655};
        private static int[] idGroup067 = {2130969554, 2130969555, 2130969556};
        private static int[] idGroup068 = {2130968888, 2130968889};
        /**
         * Two runs of four consecutive values: 2130968882 to 2130968885 and 2130968894 to
         * 2130968897.
         */
        private static int[] idGroup069 = {2130968882, 2130968883, 2130968884, 2130968885, 2130968894, 2130968895, 2130968896,
                2130968897};
        /**
         * Seven consecutive values, 2130970447 through 2130970453.
         */
        private static int[] idGroup070 = {2130970447, 2130970448, 2130970449, 2130970450, 2130970451, 2130970452, 2130970453};
        private static int[] idGroup071 = {2130968667, 2130969174, 2130969178, 2130969180, 2130969533, 2130969537, 2130969538,
                2130969539};
        private static int[] idGroup072 = {2130968708, 2130969013, 2130969674, 2130970543, 2130970550, 2130970640};
        private static int[] idGroup073 = {2130969208, 2130969209};
        private static int[] idGroup074 = {2130968870, 2130969048, 2130969080, 2130969159, 2130969739, 2130969743};
        private static int[] idGroup075 = {2130968721, 2130968722};
        private static int[] idGroup076 = {16842766, 2130968696, 2130968697, 2130968737, 2130969048, 2130969062, 2130969088,
                2130969089, 2130969159, 2130969170, 2130969429, 2130969642, 2130969677, 2130969707, 2130969710,
                2130969739, 2130970650};
        /**
         * Single value equal to the first entry of idGroup075.
         */
        private static int[] idGroup077 = {2130968721};
        private static int[] idGroup078 = {2130969227, 2130969338};
        /**
         * Seven consecutive values, 2130969125 through 2130969131.
         */
        private static int[] idGroup079 = {2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131};
        private static int[] idGroup080 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969123, 2130969132,
                2130969133, 2130969134, 2130970639};
        private static int[] idGroup081 = {16843017, 16843264, 2130969136};
        private static int[] idGroup082 = {16842755, 16842960, 16842961};
        /**
         * idGroup082 without its middle value 16842960.
         */
        private static int[] idGroup083 = {16842755, 16842961};
        private static int[] idGroup084 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        private static int[] idGroup085 = {16843173, 16844052};
        private static int[] idGroup086 = {2130968642, 2130968732, 2130968758, 2130968964, 2130968984, 2130969189, 2130969190,
                2130969191, 2130969192, 2130969532, 2130969679, 2130969680, 2130969681, 2130970665};
        /**
         * The same four values appear in this order near the end of idGroup029, and idGroup027
         * holds the first three.
         */
        private static int[] idGroup087 = {2130969535, 2130969540, 2130969541, 2130969544};
        private static int[] idGroup088 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840, 2130968986, 2130969137, 2130969474, 2130969476, 2130970629,
                2130970631, 2130970633};
        /**
         * 21 values, identical to idGroup094 except for the final run, which here is 2130970667 to
         * 2130970671 and in idGroup094 is 2130970666 to 2130970670.
         */
        private static int[] idGroup089 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130968986, 2130969137, 2130969474, 2130969476, 2130970631, 2130970633, 2130970667,
                2130970668, 2130970669, 2130970670, 2130970671};
        private static int[] idGroup090 = new int[0];
        private static int[] idGroup091 = new int[0];
        private static int[] idGroup092 = new int[0];
        private static int[] idGroup093 = {2130968986, 2130969027, 2130969137, 2130969235, 2130969476, 2130969553, 2130969558,
                2130969559, 2130969560, 2130969561, 2130969747, 2130970631};
        private static int[] idGroup094 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130968986, 2130969137, 2130969474, 2130969476, 2130970631, 2130970633, 2130970666,
                2130970667, 2130970668, 2130970669, 2130970670};
        private static int[] idGroup095 = {2130969137, 2130969476, 2130969477, 2130969478, 2130969501, 2130969503, 2130969504,
                2130970636, 2130970637, 2130970638, 2130970660, 2130970661, 2130970662};
        private static int[] idGroup096 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
                16843702, 2130968705, 2130968706, 2130968707, 2130968812, 2130968945, 2130968946, 2130969143,
                2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
                2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275,
                2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
                2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
                2130969292, 2130969293, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
                2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309,
                2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969319, 2130969331,
                2130969428, 2130969432, 2130969438, 2130969442};
        private static int[] idGroup097 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969019, 2130969022,
                2130969433, 2130969738};
        private static int[] idGroup098 = {16842931, 16842996, 16842997, 16843137};
        private static int[] idGroup099 = {2130969196, 2130969200};
        private static int[] idGroup100 = {16843436, 16843437};
        private static int[] idGroup101 = {2130968845, 2130969185, 2130969186};
        /**
         * 17 consecutive values, 2130969366 through 2130969382.
         */
        private static int[] idGroup102 = {2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372,
                2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380,
                2130969381, 2130969382};
        private static int[] idGroup103 = {2130968643, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781,
                2130968782, 2130969246, 2130969247, 2130969248, 2130969249, 2130969355, 2130969383, 2130970641,
                2130970642, 2130970643, 2130970644, 2130970645, 2130970646, 2130970647, 2130970648, 2130970653,
                2130970691};
        /**
         * Four consecutive values, 2130968689 through 2130968692.
         */
        private static int[] idGroup104 = {2130968689, 2130968690, 2130968691, 2130968692};
        /**
         * Five consecutive values, 2130969395 through 2130969399.
         */
        private static int[] idGroup105 = {2130969395, 2130969396, 2130969397, 2130969398, 2130969399};
        private static int[] idGroup106 = {16843296};
        private static int[] idGroup107 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968696, 2130968697,
                2130968972, 2130969048, 2130969173, 2130969176, 2130969177, 2130969178, 2130969180, 2130969181,
                2130969677, 2130969707, 2130969710, 2130970445, 2130970446};
        private static int[] idGroup108 = {2130968814, 2130969703, 2130969746};
        private static int[] idGroup109 = {16843277, 2130968997, 2130968998, 2130968999, 2130969000, 2130969492, 2130969657,
                2130970688, 2130970689, 2130970690};
        private static int[] idGroup110 = {16843191, 16843192, 16843193, 16843194, 2130969211, 2130969220, 2130969221,
                2130969228, 2130969229, 2130969233};
        private static int[] idGroup111 = {16843237, 2130968795, 2130968816, 2130968818, 2130968819, 2130968820, 2130969677,
                2130969707, 2130969710, 2130970437, 2130970445, 2130970446};
        private static int[] idGroup112 = {2130968774, 2130970651};
        /**
         * Same two values as idGroup112 in a separate array; its second value is also the whole of
         * idGroup175.
         */
        private static int[] idGroup113 = {2130968774, 2130970651};
        /**
         * This pair also appears, adjacent and in this order, in idGroup029, idGroup034,
         * idGroup076, idGroup107, idGroup111, idGroup132, idGroup150 and idGroup181.
         */
        private static int[] idGroup114 = {2130969707, 2130969710};
        private static int[] idGroup115 = {16843958, 16844159, 2130969337};
        /**
         * Differs from idGroup115 only in its first value.
         */
        private static int[] idGroup116 = {16842804, 16844159, 2130969337};
        private static int[] idGroup117 = {2130968857, 2130969236};
        private static int[] idGroup118 = {2130969484, 2130970458, 2130970598};
        private static int[] idGroup119 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        private static int[] idGroup120 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130968598, 2130968618, 2130968623, 2130968641,
                2130968949, 2130969180, 2130969181, 2130969500, 2130969736, 2130970616};
        private static int[] idGroup121 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969641,
                2130970455};
        /**
         * Six consecutive values, 2130969443 through 2130969448.
         */
        private static int[] idGroup122 = {2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448};
        private static int[] idGroup123 = {2130968665, 2130968666, 2130969027, 2130969473, 2130969475, 2130969553, 2130969649,
                2130969650, 2130969651, 2130970631};
        /**
         * Eight consecutive values, 2130969463 through 2130969470.
         */
        private static int[] idGroup124 = {2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469,
                2130969470};
        private static int[] idGroup125 = {2130969502, 2130969505};
        private static int[] idGroup126 = {16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692,
                16844085, 2130968734, 2130968735, 2130969682, 2130970527, 2130970528, 2130970529, 2130970530,
                2130970531, 2130970545, 2130970546, 2130970547, 2130970548, 2130970569, 2130970570, 2130970571,
                2130970572};
        private static int[] idGroup127 = {2130968670, 2130968985, 2130969251, 2130969451, 2130969474, 2130969740};
        private static int[] idGroup128 = {2130969001, 2130969252};
        private static int[] idGroup129 = {2130970500, 2130970501, 2130970502};
        private static int[] idGroup130 = {2130968696, 2130969048, 2130969210, 2130969215, 2130969216, 2130969219, 2130969231,
                2130969232, 2130969233, 2130969241, 2130969434};
        private static int[] idGroup131 = {2130969149, 2130969435};
        private static int[] idGroup132 = {16842964, 16842973, 16843039, 2130969048, 2130969149, 2130969210, 2130969212,
                2130969214, 2130969215, 2130969216, 2130969217, 2130969220, 2130969221, 2130969222, 2130969223,
                2130969224, 2130969225, 2130969226, 2130969230, 2130969233, 2130969434, 2130969707, 2130969710};
        private static int[] idGroup133 = {2130968854, 2130970499};
        private static int[] idGroup134 = {2130968678, 2130969024, 2130969025, 2130969026, 2130969335, 2130969423, 2130969431,
                2130969479, 2130969490, 2130969507, 2130969678, 2130970420, 2130970421, 2130970422, 2130970423,
                2130970424, 2130970617, 2130970618, 2130970619};
        /**
         * 18 consecutive values, 2130969606 through 2130969623.
         */
        private static int[] idGroup135 = {2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612,
                2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620,
                2130969621, 2130969622, 2130969623};
        private static int[] idGroup136 = {2130969256, 2130969316, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
                2130969325, 2130969326, 2130969330};
        private static int[] idGroup137 = {16843126, 16843465, 2130969531};
        private static int[] idGroup138 = {2130970434};
        private static int[] idGroup139 = {2130969193, 2130969683};
        /**
         * Ten consecutive values, 2130969385 through 2130969394.
         */
        private static int[] idGroup140 = {2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
                2130969392, 2130969393, 2130969394};
        private static int[] idGroup141 = {16842972, 16843551, 2130969294, 2130969474, 2130970663};
        /**
         * Its one value is also the middle entry of idGroup038.
         */
        private static int[] idGroup142 = {2130969418};
        private static int[] idGroup143 = {2130969440, 2130970655};
        private static int[] idGroup144 = {2130969534, 2130969543};
        private static int[] idGroup145 = {16842948, 16842987, 16842993, 2130969090, 2130969091, 2130969092, 2130969093,
                2130969094, 2130969253, 2130969673, 2130969752, 2130970426};
        private static int[] idGroup146 = {2130969204};
        private static int[] idGroup147 = {2130968728};
        private static int[] idGroup148 = {16842970, 16843039, 16843296, 16843364, 2130968859, 2130968935, 2130969003,
                2130969142, 2130969182, 2130969250, 2130969652, 2130969653, 2130969688, 2130969689, 2130970456,
                2130970466, 2130970664};
        /**
         * Ten values from 2130968967 to 2130968977 without 2130968972, which appears instead in
         * idGroup058 and idGroup107.
         */
        private static int[] idGroup149 = {2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968973, 2130968974,
                2130968975, 2130968976, 2130968977};
        /**
         * Seven consecutive values from 2130968956 to 2130968962, followed by the pairs
         * 2130969707, 2130969710 and 2130970445, 2130970446.
         */
        private static int[] idGroup150 = {2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962,
                2130969707, 2130969710, 2130970445, 2130970446};
        /**
         * 20 consecutive values, 2130969712 through 2130969731.
         */
        private static int[] idGroup151 = {2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718,
                2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726,
                2130969727, 2130969728, 2130969729, 2130969730, 2130969731};
        private static int[] idGroup152 = {2130968770, 2130968902, 2130969684};
        private static int[] idGroup153 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969144, 2130969145,
                2130969239, 2130969240, 2130970580, 2130970581, 2130970582, 2130970583, 2130970584, 2130970588,
                2130970589, 2130970590, 2130970594, 2130970621, 2130970622, 2130970623, 2130970625};
        private static int[] idGroup154 = {2130969749, 2130969750, 2130969751};
        private static int[] idGroup155 = {16843039, 2130968622, 2130968668, 2130968693, 2130968696, 2130968697, 2130969048,
                2130969424};
        private static int[] idGroup156 = {2130969760, 2130969761};
        /**
         * Six consecutive values, 2130969768 through 2130969773.
         */
        private static int[] idGroup157 = {2130969768, 2130969769, 2130969770, 2130969771, 2130969772, 2130969773};
        /**
         * 114 values in three ascending runs: 2130970154 to 2130970216, 2130970297 to 2130970345,
         * and 2130970413 to 2130970414.
         */
        private static int[] idGroup158 = {2130970154, 2130970155, 2130970156, 2130970157, 2130970158, 2130970159, 2130970160,
                2130970161, 2130970162, 2130970163, 2130970164, 2130970165, 2130970166, 2130970167, 2130970168,
                2130970169, 2130970170, 2130970171, 2130970172, 2130970173, 2130970174, 2130970175, 2130970176,
                2130970177, 2130970178, 2130970179, 2130970180, 2130970181, 2130970182, 2130970183, 2130970184,
                2130970185, 2130970186, 2130970187, 2130970188, 2130970189, 2130970190, 2130970191, 2130970192,
                2130970193, 2130970194, 2130970195, 2130970196, 2130970197, 2130970198, 2130970199, 2130970200,
                2130970201, 2130970202, 2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208,
                2130970209, 2130970210, 2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216,
                2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304,
                2130970305, 2130970306, 2130970307, 2130970308, 2130970309, 2130970310, 2130970311, 2130970312,
                2130970313, 2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320,
                2130970321, 2130970322, 2130970323, 2130970324, 2130970325, 2130970326, 2130970327, 2130970328,
                2130970329, 2130970330, 2130970331, 2130970332, 2130970333, 2130970334, 2130970335, 2130970336,
                2130970337, 2130970338, 2130970339, 2130970340, 2130970341, 2130970342, 2130970343, 2130970344,
                2130970345, 2130970413, 2130970414};
        private static int[] idGroup159 = {2130968672, 2130968674, 2130969059, 2130969643, 2130969646, 2130970433};
        private static int[] idGroup160 = {2130970551, 2130970552, 2130970652};
        /**
         * Also reachable as allIds, which is declared after it. That order is needed because an
         * initializer cannot read a static field by simple name before the field's declaration.
         * allIds is final only as a reference, and both names point to one array, so writing
         * allIds[i] changes idGroup161[i] as well.
         */
        private static int[] idGroup161 = {2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969789, 2130969790,
                2130969791, 2130969792, 2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798,
                2130969799, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811,
                2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819,
                2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827,
                2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835,
                2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969843,
                2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851,
                2130969852, 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859,
                2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867,
                2130969868, 2130969869, 2130970008, 2130970047, 2130970048, 2130970049, 2130970050, 2130970051,
                2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059,
                2130970060, 2130970061, 2130970062, 2130970063, 2130970064, 2130970065, 2130970066, 2130970067,
                2130970068, 2130970069, 2130970070, 2130970071, 2130970072, 2130970073, 2130970074, 2130970075,
                2130970076, 2130970077, 2130970078, 2130970079, 2130970080, 2130970081, 2130970082, 2130970083,
                2130970084, 2130970085, 2130970086, 2130970096, 2130970097, 2130970098, 2130970099, 2130970217,
                2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225,
                2130970226, 2130970227, 2130970228, 2130970229, 2130970230, 2130970231, 2130970232, 2130970233,
                2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970239, 2130970240, 2130970241,
                2130970242, 2130970243, 2130970244, 2130970245, 2130970246, 2130970247, 2130970248, 2130970249,
                2130970250, 2130970251, 2130970252, 2130970253, 2130970254, 2130970255, 2130970256, 2130970257,
                2130970258, 2130970259, 2130970260, 2130970261, 2130970262, 2130970263, 2130970264, 2130970265,
                2130970266, 2130970267, 2130970268, 2130970269, 2130970270, 2130970271, 2130970346, 2130970347,
                2130970348, 2130970349, 2130970350, 2130970351, 2130970352, 2130970353, 2130970354, 2130970355,
                2130970356, 2130970357, 2130970358, 2130970359, 2130970360, 2130970361, 2130970362, 2130970363,
                2130970364, 2130970365, 2130970366, 2130970367, 2130970368, 2130970369, 2130970370, 2130970371,
                2130970372, 2130970373, 2130970374, 2130970375, 2130970376, 2130970377, 2130970378, 2130970379,
                2130970380, 2130970381, 2130970382, 2130970383, 2130970384, 2130970385, 2130970386, 2130970387,
                2130970388, 2130970389, 2130970390, 2130970391, 2130970392, 2130970393, 2130970394, 2130970395,
                2130970396, 2130970397, 2130970398, 2130970399, 2130970400, 2130970401, 2130970402, 2130970403,
                2130970404, 2130970405, 2130970406, 2130970407, 2130970408, 2130970409, 2130970410, 2130970411,
                2130970412};
        /**
         * The theme attributes ThemeAttributeReader reads by index; the only group long enough
         * for its highest index (132).
         */
        public static final int[] allIds = idGroup161;
        /**
         * 123 consecutive values, 2130969874 through 2130969996.
         */
        private static int[] idGroup162 = {2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880,
                2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888,
                2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896,
                2130969897, 2130969898, 2130969899, 2130969900, 2130969901, 2130969902, 2130969903, 2130969904,
                2130969905, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911, 2130969912,
                2130969913, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920,
                2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928,
                2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936,
                2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944,
                2130969945, 2130969946, 2130969947, 2130969948, 2130969949, 2130969950, 2130969951, 2130969952,
                2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958, 2130969959, 2130969960,
                2130969961, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968,
                2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969975, 2130969976,
                2130969977, 2130969978, 2130969979, 2130969980, 2130969981, 2130969982, 2130969983, 2130969984,
                2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992,
                2130969993, 2130969994, 2130969995, 2130969996};
        private static int[] idGroup163 = {2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759,
                2130969762, 2130969775, 2130969776, 2130969777, 2130969778, 2130969781, 2130969782, 2130969783,
                2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969871, 2130969872, 2130969873,
                2130969997, 2130969998, 2130969999, 2130970000, 2130970001, 2130970002, 2130970003, 2130970032,
                2130970033, 2130970034, 2130970035, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040,
                2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970087, 2130970089,
                2130970090, 2130970091, 2130970092, 2130970093, 2130970095, 2130970100, 2130970101, 2130970102,
                2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108, 2130970109, 2130970110,
                2130970111, 2130970112, 2130970113, 2130970114, 2130970115, 2130970117, 2130970118, 2130970119,
                2130970120, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970126, 2130970127,
                2130970128, 2130970129, 2130970130, 2130970131, 2130970132, 2130970133, 2130970135, 2130970136,
                2130970137, 2130970138, 2130970139, 2130970140, 2130970141, 2130970142, 2130970143, 2130970144,
                2130970145, 2130970153, 2130970272, 2130970273, 2130970274, 2130970275, 2130970276, 2130970284,
                2130970285, 2130970286, 2130970287, 2130970288, 2130970289, 2130970290, 2130970291, 2130970292,
                2130970293, 2130970294, 2130970295, 2130970296};
        private static int[] idGroup164 = {2130970004};
        /**
         * 2130969870, then 2130970005 to 2130970031 without 2130970008, which is an entry of
         * idGroup161.
         */
        private static int[] idGroup165 = {2130969870, 2130970005, 2130970006, 2130970007, 2130970009, 2130970010, 2130970011,
                2130970012, 2130970013, 2130970014, 2130970015, 2130970016, 2130970017, 2130970018, 2130970019,
                2130970020, 2130970021, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026, 2130970027,
                2130970028, 2130970029, 2130970030, 2130970031};
        /**
         * Five consecutive values from 2130969763 to 2130969767, then 2130969774.
         */
        private static int[] idGroup166 = {2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969774};
        private static int[] idGroup167 = {2130970116, 2130970134, 2130970277, 2130970278, 2130970279, 2130970280, 2130970281,
                2130970282, 2130970283};
        private static int[] idGroup168 = {2130969779, 2130969780, 2130970088, 2130970094};
        private static int[] idGroup169 = {16842930, 16843126, 16843131, 16843362, 2130969634};
        /**
         * Its second value, 2130968947, also opens idGroup189.
         */
        private static int[] idGroup170 = {16842960, 2130968947};
        private static int[] idGroup171 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        private static int[] idGroup172 = {16843161};
        private static int[] idGroup173 = {2130969004};
        private static int[] idGroup174 = {16843044, 16843045, 16843074, 2130969741, 2130970419, 2130970467, 2130970468,
                2130970470, 2130970585, 2130970586, 2130970587, 2130970620, 2130970627, 2130970628};
        private static int[] idGroup175 = {2130970651};
        private static int[] idGroup176 = {16842754, 16842994, 16843087};
        /**
         * Runs from 2130970471 to 2130970498 without 2130970484 and 2130970495; 2130970484 is an
         * entry of idGroup001.
         */
        private static int[] idGroup177 = {2130970471, 2130970472, 2130970473, 2130970474, 2130970475, 2130970476, 2130970477,
                2130970478, 2130970479, 2130970480, 2130970481, 2130970482, 2130970483, 2130970485, 2130970486,
                2130970487, 2130970488, 2130970489, 2130970490, 2130970491, 2130970492, 2130970493, 2130970494,
                2130970496, 2130970497, 2130970498};
        private static int[] idGroup178 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130969124, 2130969133, 2130970503, 2130970544};
        private static int[] idGroup179 = {16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108,
                16843692, 2130968734, 2130968735, 2130970539, 2130970545, 2130970546};
        private static int[] idGroup180 = {2130970540};
        private static int[] idGroup181 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968747, 2130968748, 2130968749,
                2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757,
                2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130969053, 2130969054,
                2130969055, 2130969056, 2130969057, 2130969058, 2130969063, 2130969064, 2130969065, 2130969066,
                2130969067, 2130969068, 2130969069, 2130969072, 2130969153, 2130969154, 2130969155, 2130969156,
                2130969162, 2130969163, 2130969164, 2130969165, 2130969548, 2130969549, 2130969550, 2130969551,
                2130969552, 2130969625, 2130969626, 2130969627, 2130969638, 2130969639, 2130969640, 2130969707,
                2130969710, 2130970428, 2130970429, 2130970430, 2130970431, 2130970432, 2130970463, 2130970464,
                2130970465};
        /**
         * The only idGroup array declared public, so code outside AttrIds can read it directly.
         * final fixes only the reference, and its elements can still be written.
         */
        public static final int[] idGroup182 = {2130968576, 2130968579, 2130968580, 2130968633, 2130968646, 2130968647,
                2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655,
                2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663,
                2130968664, 2130968671, 2130968688, 2130968703, 2130968745, 2130968746, 2130968783, 2130968784,
                2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968843,
                2130968844, 2130968867, 2130968933, 2130969011, 2130969012, 2130969016, 2130969047, 2130969095,
                2130969096, 2130969138, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151, 2130969171,
                2130969172, 2130969359, 2130969360, 2130969361, 2130969362, 2130969481, 2130969493, 2130969498,
                2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969521,
                2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570,
                2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578,
                2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586,
                2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594,
                2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602,
                2130969603, 2130969604, 2130969605, 2130969667, 2130969675, 2130969676, 2130969691, 2130969692,
                2130969694, 2130969695, 2130969696, 2130970146, 2130970147, 2130970148, 2130970149, 2130970150,
                2130970151, 2130970152, 2130970415, 2130970442, 2130970454, 2130970542, 2130970554, 2130970575,
                2130970576, 2130970577};
        private static int[] idGroup183 = {16842804, 2130969060, 2130969061};
        private static int[] idGroup184 = {2130968733, 2130968736};
        private static int[] idGroup185 = {16842927, 16843072, 2130968766, 2130968868, 2130968869, 2130968950, 2130968951,
                2130968952, 2130968953, 2130968954, 2130968955, 2130969363, 2130969364, 2130969425, 2130969434,
                2130969482, 2130969483, 2130969634, 2130970457, 2130970459, 2130970460, 2130970597, 2130970601,
                2130970602, 2130970603, 2130970604, 2130970605, 2130970606, 2130970607, 2130970608};
        private static int[] idGroup186 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968696};
        private static int[] idGroup187 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130970629};
        private static int[] idGroup188 = {16842960, 2130968685, 2130968943, 2130968944, 2130969040, 2130969252, 2130969471,
                2130969553, 2130970427, 2130970630, 2130970632};
        private static int[] idGroup189 = {2130968947, 2130969668, 2130969669, 2130969670, 2130969671};
        private static int[] idGroup190 = {16842752, 16842970, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629,
                2130968634, 2130968698, 2130968743, 2130968744, 2130968759, 2130968768, 2130968773, 2130968907,
                2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915,
                2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923,
                2130968924, 2130968925, 2130968926, 2130968927, 2130968931, 2130968932, 2130968934, 2130968936,
                2130968937, 2130968938, 2130968939, 2130968940, 2130969018, 2130969051, 2130969097, 2130969098,
                2130969234, 2130969242, 2130969243, 2130969244, 2130969334, 2130969356, 2130969357, 2130969358,
                2130969489, 2130969508, 2130969509, 2130969510, 2130969518, 2130969519, 2130969520, 2130969522,
                2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530,
                2130969536, 2130969542, 2130969637, 2130969647, 2130969648, 2130969693, 2130970462, 2130970553,
                2130970555, 2130970556, 2130970557, 2130970558, 2130970559, 2130970560, 2130970561, 2130970562,
                2130970563, 2130970564, 2130970565, 2130970566, 2130970567, 2130970568, 2130970573, 2130970578,
                2130970654, 2130970672, 2130970673, 2130970674, 2130970675, 2130970676, 2130970677};
        /**
         * All three values also appear in idGroup107, and idGroup155 holds the last two.
         */
        private static int[] idGroup191 = {16842964, 2130968696, 2130968697};
        private static int[] idGroup192 = {16842948};
        private static int[] idGroup193 = {16842960, 16842994, 16842995};
        private static int[] idGroup194 = {16842960, 2130968577, 2130968578, 2130968853, 2130969040, 2130969183, 2130969184,
                2130969471, 2130969476, 2130969506, 2130969553, 2130969705, 2130970630, 2130970649, 2130970659};
        private static int[] idGroup195 = {2130968742};
        private static int[] idGroup196 = {2130969672};
        /**
         * Single value that also appears in idGroup044.
         */
        private static int[] idGroup197 = {2130968942};
    }
}
