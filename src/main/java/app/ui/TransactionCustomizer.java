package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Adjusts the transaction showing a fragment (its animations) and gives the arguments handed to
 * the fragment it replaces, see {@link AppFragment#setConfig(Bundle)}.
 */
public interface TransactionCustomizer {
    void configure(FragmentTransaction transaction, Fragment fragment);

    Bundle getFragmentArgs();
}
