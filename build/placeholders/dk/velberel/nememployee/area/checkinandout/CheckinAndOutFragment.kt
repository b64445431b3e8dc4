package dk.velberel.nememployee.area.checkinandout

import androidx.fragment.app.Fragment

/*
 * Build placeholder, not the app's code: stands for the first-commit CheckinAndOutFragment while
 * that file is in build/excluded-sources.txt (it joins with the check-in issue), so the feed's
 * check-in tile compiles as written. Prepare stages it only while the real file is excluded.
 */
class CheckinAndOutFragment : Fragment() {

    companion object {
        fun newInstance(): CheckinAndOutFragment = CheckinAndOutFragment()
    }
}
