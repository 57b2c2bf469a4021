package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.ei.preferences.NullPreferencesException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Base for a screen that asks for runtime permissions, then starts the stored Intent or shows its
 * own content. Its arguments must come from newBundle.
 */
public abstract class PermissionFragment extends AppFragment {

    public ArrayList<PermissionInfo> neededPermissions;
    private Intent originalIntent;
    private Bundle originalOptions;

    /**
     * Creates the arguments Bundle to pass to this fragment.
     * @param original the original Intent that you wanted to display
     * @param options possible options Bundle
     * @param needed the permissions that are needed
     * @return a bundle to pass this fragment
     */
    public static Bundle newBundle(Intent original, Bundle options, ArrayList<PermissionInfo> needed) {
        // These keys must match the ones read back in onCreate.
        Bundle b = new Bundle();
        b.putParcelable("com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT", original);
        b.putBundle("com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS", options);
        b.putSerializable("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION", needed);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without the arguments the fragment has no permission list and no target Intent, so it
        // fails at creation rather than later.
        if(args == null) {
            throw new IllegalArgumentException("Don't forget to pass the Bundle created with the method 'newBundle' to this fragment.");
        }
        // Unchecked cast: newBundle stores the list as a Serializable.
        neededPermissions = (ArrayList)args.getSerializable("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION");
        originalIntent = args.getParcelable("com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT");
        originalOptions = args.getBundle("com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //bind the view with the needed permissions.
        if(!PermissionUtils.hasLaunchPermission(neededPermissions)) {
            //do request in case of a new screen, otherwise, we let the user fire the request.
            if (savedInstanceState == null) {
                requestNeededPermissions();
            }
        } else {
            // no permission missing, so bind the view with the data
            bindView(view, (Collection<PermissionInfo>)neededPermissions);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public int getDefaultStyle() {
        return 0;
    }

    protected abstract int getLayoutResId();

    /**
     * bind the view with your Data.
     * Taking into account the parent has already checked for permissions before
     * @param view the view
     * @param neededPermissions the permission needed.
     */
    protected abstract void bindView(View view, Collection<PermissionInfo> neededPermissions);

    /**
     * call this method from your onClick method when your action needs there permissions.
     */
    public void requestNeededPermissions() {
        askPermissions(neededPermissions);
    }

    /**
     * Requests the given permissions together with the ones of required type 1.
     */
    public void askPermissions(Collection<PermissionInfo> permissionToRequest) {
        try {
            // This marks the whole needed list, not only permissionToRequest. If preferences
            // cannot be read, the user is disconnected and the method still goes on.
            PermissionUtils.markPermissionsAsked(getHostActivity().getPreferences(), neededPermissions);
        } catch(NullPreferencesException e) {
            AnimUtils.logTrace("unable to fetch preferences, will disconnect user.");
            getHostActivity().handleDisconnect();
        }

        // A set, so an item that is passed in and is also of required type 1 is requested once.
        // permissionToRequest is null when returnCancelled calls this.
        HashSet<PermissionInfo> certainlyAsked = new HashSet<>();

        if(permissionToRequest != null) {
            certainlyAsked.addAll(permissionToRequest);
        }
        for(PermissionInfo ipd : neededPermissions) {
            if(ipd.getPermissionRequiredType() == 1){
                certainlyAsked.add(ipd);
            }
        }

        // There is nothing to ask, so the screen ends as a partial success with the full needed
        // list.
        if(certainlyAsked.isEmpty()) {
            returnPartialSuccess(neededPermissions);
        } else {
            AnimUtils.logInfo("requestPermissions: " + certainlyAsked.toString());

            LinkedList<String> permissionCollection = new LinkedList<>();

            for (PermissionInfo ipd : certainlyAsked) {
                // An item can carry several permission strings. All of them go into one system
                // request.
                permissionCollection.addAll(ipd.getPermissions());
            }

            // onRequestPermissionsResult only acts on request code 10, so the two must stay the
            // same.
            requestPermissions(permissionCollection.toArray(new String[permissionCollection.size()]), 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            // Grant state is read again for every needed item rather than taken from grantResults.
            ArrayList<PermissionInfo> notGranted = PermissionUtils.getPermissionsToRequest(getHostActivity(), neededPermissions);

            if (notGranted != null && !notGranted.isEmpty()) {
                //check if there is something that is missing in the non-permissions
                for(PermissionInfo ipd : notGranted) {
                    // One missing item of required type 1 fails the whole request. Other missing
                    // items only make it a partial success.
                    if(ipd.getPermissionRequiredType() == 1){
                        returnFailure(notGranted);
                        return;
                    }
                }
                returnPartialSuccess(notGranted);
            } else {
                returnSuccess();
            }
        }
    }

    /**
     * called upon success on permission request.
     */
    public void returnSuccess() {
        AnimUtils.logInfo("returnSuccess");
        // The activity is set to RESULT_OK, starts the stored Intent with its options, then
        // finishes.
        FragmentHostActivity3 activity = getHostActivity();
        if(activity != null){
            activity.setResult(Activity.RESULT_OK, new Intent());
            //then launch the other intent with all options if we have parentIntent.
            if (originalIntent != null) {
                ActivityCompat.startActivity(activity, originalIntent, originalOptions);
            }
            activity.finish();
        } else {
            // With no host activity, the fragment starts the Intent itself.
            startActivity(originalIntent);
        }
    }

    /**
     * called upon partial success on permission request.
     */
    public void returnPartialSuccess(ArrayList<PermissionInfo> permissionDenied) {
        AnimUtils.logInfo("returnPartialSuccess");
        FragmentHostActivity3 activity = getHostActivity();
        if(activity != null){
            activity.setResult(Activity.RESULT_OK, new Intent());
            //then launch the other intent with all options if we have parentIntent.
            if (originalIntent != null) {
                ActivityCompat.startActivity(activity, originalIntent, originalOptions);
            }
            activity.finish();
        } else if(originalIntent != null) {
            AnimUtils.logVerbose("activity not available, try to use the fragment startActivity method");
            startActivity(originalIntent);
        }
    }

    /**
     * Finishes the host activity without starting the stored Intent.
     */
    public void returnFailure(ArrayList<PermissionInfo> permissionDenied) {
        AnimUtils.logInfo("returnFailure");
        FragmentHostActivity3 activity = getHostActivity();
        if(activity != null){
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }

    /**
     * With a mandatory permission, the screen is cancelled and finished. Otherwise it asks again
     * with null, so only items of required type 1 are requested.
     */
    public void returnCancelled() {
        AnimUtils.logInfo("returnFailure");
        FragmentHostActivity3 activity = getHostActivity();
        if(activity != null){
            //if everything is not fine yet, display the flow error
            if (PermissionUtils.hasMandatoryPermission(neededPermissions)) {
                activity.setResult(Activity.RESULT_CANCELED, new Intent());
                activity.finish();
            } else {
                askPermissions(null);
            }
        }
    }

}
