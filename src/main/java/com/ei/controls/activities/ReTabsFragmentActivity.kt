/*
 * Shows a tabbed screen built from a list of ReTab entries passed in the launching intent under
 * FRAGMENTS_EXTRAS_KEY, each naming a fragment class, a tab label and optional arguments. In
 * onCreate the activity inflates layoutId, sets a title if the getTitle lambda returns one, then
 * finds the tab strip and pager by id. The tabs are wrapped in a TabPagerSource, which feeds a
 * TabPagerAdapter on the pager. The tab mode is chosen from the tab count before the strip is
 * linked to the pager. Subclasses may change tabLayoutId, viewPagerId and tabModeThreshold, but
 * the changes only take effect if made before onCreate reads them.
 */
package com.ei.controls.activities

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cic_prod.epasal.R
import com.google.android.material.tabs.TabLayout
import app.ui.TabPagerAdapter

open class ReTabsFragmentActivity(
    @JvmField var layoutId: Int,
    private val getTitle: ((activity: ReTabsFragmentActivity) -> CharSequence)?
) : AppCompatActivity() {

    companion object {
        @JvmField
        var FRAGMENTS_EXTRAS_KEY = "TabsFragmentActivity.FRAGMENTS_EXTRAS"
    }

    /**
     * One tab entry that implements Parcelable, so a list of them can travel as an Intent extra.
     */
    class ReTab : Parcelable {
        val fragmentClass: Class<out Fragment>
        val tag: String
        val args: Bundle?

        constructor(fragmentClass: Class<out Fragment>, tag: String, args: Bundle?) {
            this.fragmentClass = fragmentClass
            this.tag = tag
            this.args = args
        }

        /**
         * Reads the class, the tag and the bundle in the same order writeToParcel writes them, so
         * changing one order without the other breaks restoring; a null tag becomes an empty
         * string.
         */
        constructor(parcel: Parcel) {
            fragmentClass = parcel.readSerializable()!! as Class<Fragment>
            tag = parcel.readString() ?: ""
            args = parcel.readParcelable(Bundle::class.java.classLoader)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(fragmentClass)
            parcel.writeString(tag)
            parcel.writeParcelable(args, 0)
        }

        companion object CREATOR : Parcelable.Creator<ReTab> {
            override fun createFromParcel(parcel: Parcel): ReTab {
                return ReTab(parcel)
            }

            override fun newArray(size: Int): Array<ReTab?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JvmField
    var tabLayoutId = R.id.tablayout
    @JvmField
    var viewPagerId = R.id.viewpager

    /**
     * With the default of 3, two tabs give MODE_FIXED and three or more give MODE_SCROLLABLE; a
     * missing extra counts as zero tabs.
     */
    @JvmField
    var tabModeThreshold = 3

    @JvmField
    var tabLayout: TabLayout? = null

    var viewPager: ViewPager? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutId)

        val title = getTitle?.invoke(this)
        if (title != null) setTitle(title)

        // Null when the extra is absent; TabPagerSource and the mode check both treat null as zero
        // tabs.
        val tabs = intent.getParcelableArrayListExtra<ReTab>(FRAGMENTS_EXTRAS_KEY)

        tabLayout = findViewById(tabLayoutId)
        viewPager = findViewById(viewPagerId)

        viewPager?.adapter = TabPagerAdapter(
            supportFragmentManager,
            TabPagerSource(tabs, this)
        )

        // Fewer than tabModeThreshold tabs fit side by side; more tabs scroll.
        tabLayout?.setTabMode(if ((tabs?.size ?: 0) < tabModeThreshold) {
            TabLayout.MODE_FIXED
        } else {
            TabLayout.MODE_SCROLLABLE
        })

        tabLayout?.setupWithViewPager(viewPager)
    }
}
