/*
 * Shows a user's enrolments as an ordered recycler list and opens a device security form from it.
 * Arguments written by createArgs are read lazily, and buildItems turns them into typed rows
 * during onCreate. newViewHolder then picks a view for each row type. Read-only mode drops the
 * warning and add rows and passes false as each enrolment row's third Item argument. bindItem
 * casts the row's item to Enrolment? and navigates to DeviceSecurityFormFragment.
 */
package app.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.transition.Transition
import com.cic_prod.epasal.R

class EnrolmentOptionsFragment : RecyclerFragment() {

    companion object {
        /**
         * Goes through createArgs so the bundle keys match the ones the lazy properties read back.
         */
        fun newInstance(enrolments: ArrayList<Enrolment>, readOnly: Boolean, pendingDeviceName: String?): EnrolmentOptionsFragment =
            newFragment(EnrolmentOptionsFragment::class.java, createArgs(enrolments, readOnly, pendingDeviceName))

        fun createArgs(enrolments: ArrayList<Enrolment>, readOnly: Boolean, pendingDeviceName: String?): Bundle = Bundle()
            .withSerializable("extra_enrolments_for_user", enrolments)
            .withBoolean("EXTRA_IS_READ_ONLY", readOnly)
            .withString("EXTRA_PENDING_DEVICE_NAME", pendingDeviceName)
    }

    private val pendingDeviceName by lazy<String?> { arguments?.getString("EXTRA_PENDING_DEVICE_NAME") }

    private val enrolments by lazy<ArrayList<Enrolment>?> { arguments?.getSerializable("extra_enrolments_for_user") as ArrayList<Enrolment>? }

    /**
     * This is null when there are no arguments, and the code then matches neither == true nor ==
     * false. The header uses the non-read-only text, but no warning or add row appears, and rows
     * get false.
     */
    private val isReadOnly by lazy { arguments?.getBoolean("EXTRA_IS_READ_ONLY") }

    override fun onResume() {
        super.onResume()
        activity?.let { AccessibilityUtils.announce(it, getString(R.string.device_title_my_devices)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The rows are built in onCreate from the arguments alone, so they are set before any view
        // is created.
        buildItems()
        Analytics.trackEnrolmentOptions(isReadOnly)
    }

    private fun buildItems() {
        val items = arrayListOf<Item>()
        if (isReadOnly == false) { // only use warning when not in read only mode.
            items += Item(EnrolmentViewType.WARNING.value, getStringSafe(R.string.device_warning), false)
        }
        items += Item(EnrolmentViewType.HEADER.value, getStringSafe(if (isReadOnly == true) R.string.aliases_header_read_only else R.string.aliases_header), false)

        // Only the first default enrolment is shown, and the filter below drops every default one.
        // For example, [A default, B, C default] shows A then B, and C is not listed.
        enrolments?.firstOrNull { it.isDefault }?.let { default ->
            items += Item(EnrolmentViewType.DEFAULT_ENROLMENT.value, default, isReadOnly == false)
        }
        enrolments?.filter { !it.isDefault }?.forEach { enrolment ->
            items += Item(EnrolmentViewType.ENROLMENT.value, enrolment, isReadOnly == false)
        }
        if (isReadOnly == false) { // only use add option when not in read only mode.
            // The add row carries a null item, so bindItem passes a null Enrolment to the form.
            items += Item(EnrolmentViewType.ADD_OPTION.value, null, true)
        }

        // The footer text comes from a template whose bankSite placeholder is filled with the
        // bank_site string.
        val deeplink = StringFormatter.start(getStringSafe(R.string.device_footer))
                .append("bankSite", getString(R.string.bank_site))
                .build().toString()
        items += Item(EnrolmentViewType.FOOTER.value, deeplink, false)

        replaceItems(items)
    }

    override fun newViewHolder(viewType: Int): BindableItemView {
        return when (viewType) {
            // Warning and footer rows share FooterView; every unlisted type, including both
            // enrolment rows and the add row, gets ItemView.
            EnrolmentViewType.FOOTER.value,
            EnrolmentViewType.WARNING.value -> FooterView(requireContext())
            EnrolmentViewType.HEADER.value -> HeaderViewHolder(context)
            else -> ItemView(context, viewType)
        }
    }

    override fun bindItem(item: Any?, holder: ItemViewHolder, listItem: Item) {
        FragmentUtils.getAppCompatActivity(this)?.nextFragment(
            DeviceSecurityFormFragment.newInstanceForUser(enrolments, item as Enrolment?, pendingDeviceName),
            addToBackStack = true,
            transition = FragmentTransitions.standard()
        )
    }

    /**
     * newViewHolder dispatches on these values, so they must stay distinct from one another.
     */
    private enum class EnrolmentViewType(val value: Int) {
        WARNING(-5501),
        HEADER(-5502),
        FOOTER(-5503),
        DEFAULT_ENROLMENT(-5505),
        ENROLMENT(-5504),
        ADD_OPTION(-5506)
    }
}

/** Shows [fragment] in place of the current one, fading in with [transition]. */
private fun AppCompatActivity.nextFragment(fragment: Fragment, addToBackStack: Boolean, transition: Transition) {
    // The enter transition is set before navigating so it applies when the fragment is shown.
    fragment.enterTransition = transition
    AccountRepository.navigate(this, fragment, addToBackStack)
}
