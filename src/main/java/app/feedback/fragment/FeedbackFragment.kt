/*
 * Hosts the feedback form: a suggestion box, an optional email field, a three-column picture grid
 * and a submit button, all backed by a FeedbackViewModel shared with the host activity.
 * onViewCreated wires the click and focus handlers and attaches EmailWatcher and
 * SuggestionWatcher, which push validation state into the view model; it also builds the picture
 * adapter. The fragment then observes submitEnabled to style the submit button and textResponse to
 * show the result panel. A window-insets listener collapses the app bar while the keyboard is up.
 */
package app.feedback.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ManagerFragment
import app.base.PermissionActivity
import app.feedback.FeedbackViewModel
import app.feedback.pictures.PicturesAdapter
import com.google.android.material.appbar.AppBarLayout
import com.miderex.gamebooster.settings.activity.FeedbackActivity
import com.miderex.gamebooster.settings.model.Picture
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.FeedbackClickHandler
import unnamed.FocusChangeHandler
import java.util.Collections

class FeedbackFragment : ManagerFragment() {
    /**
     * Read from FeedbackActivity.feedbackSubmitCount in onAttach, bumped on each textResponse
     * emission and written back, so the activity keeps the count when this fragment is recreated.
     */
    @JvmField
    var feedbackType: Int = 0
    private var rootView: View? = null
    @JvmField
    var adapter: LoadingFragment? = null
    /**
     * Scoped to the activity, not this fragment, so other fragments of the same activity that ask
     * this way get the same instance; the factory comes from ManagerFragment's manager.
     */
    val viewModel: FeedbackViewModel by viewModels(ownerProducer = { requireActivity() },
        factoryProducer = { this.manager })

    companion object {
        private const val fallbackId = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is FeedbackActivity) {
            feedbackType = (activity as FeedbackActivity).feedbackSubmitCount
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false)
        return rootView
    }

    private var delayJob: Job? = null
    /**
     * Each call cancels the pending job first, so only the latest request takes effect. The job
     * runs in viewModelScope, which can outlive the view, hence the null-tolerant view lookup.
     */
    fun delayCollapsingAppBar(expanded: Boolean = false, animate: Boolean = true, skipDelay: Boolean = false) {
        delayJob?.cancel()
        delayJob = viewModel.viewModelScope.launch {
            if (skipDelay.not()) delay(100)
            view?.findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(expanded, animate)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result with request code 200 offers exactly one item: the returned Uri on
        // RESULT_OK, which may itself be null, or null for any other result code, including a
        // cancel.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.getPickedImages().offer(data?.data)
            } else {
                viewModel.getPickedImages().offer(null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The integer given to each FeedbackClickHandler (0 to 4) and FocusChangeHandler (0 and 1)
        // selects its behaviour inside that class, so each number must stay paired with its view.
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener(FeedbackClickHandler(0, this))
        requireView().findViewById<EditText>(R.id.ev_feedback_suggestion)
            ?.onFocusChangeListener = FocusChangeHandler(0, this)
        requireView().findViewById<EditText>(R.id.ev_feedback_suggestion)?.setOnClickListener(FeedbackClickHandler(1, this))
        requireView().findViewById<EditText>(R.id.et_feedback_email)?.onFocusChangeListener = FocusChangeHandler(1, this)
        requireView().findViewById<EditText>(R.id.et_feedback_email)?.setOnClickListener(FeedbackClickHandler(2, this))

        requireView().findViewById<TextView>(R.id.tv_feedback_submit)!!.setOnClickListener(FeedbackClickHandler(3, this))

        /**
         * Email EditText Block
         * **/
        val emailOutlineAnimator: ValueAnimator =
            ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f, 1.0f).setDuration(600)
        // The animator goes 0→1→0→1 over 600 ms, so once started it blinks the email outline
        // twice; OutlineAnimatorListener applies each frame, and EmailWatcher cancels it on the
        // next edit.
        emailOutlineAnimator.addUpdateListener(OutlineAnimatorListener(this))
        requireView().findViewById<TextView>(R.id.tv_feedback_email_error)!!.visibility = View.GONE
        requireView().findViewById<EditText>(R.id.et_feedback_email)!!
            .addTextChangedListener(EmailWatcher(this, emailOutlineAnimator))

        /**
         * Pic recycler block
         * **/
        requireView().findViewById<RecyclerView>(R.id.rv_pics)!!.layoutManager = GridLayoutManager(context, 3)
        // The list starts with a single Picture(null) entry and is wrapped by
        // Collections.synchronizedList, which locks each call on the list; maxItems is 3.
        requireView().findViewById<RecyclerView>(R.id.rv_pics)!!.adapter = PicturesAdapter(
            Collections.synchronizedList(mutableListOf(Picture(null))),
            (activity as? PermissionActivity),
            viewModel,
            requireView().findViewById<RecyclerView>(R.id.rv_pics)!!,
            maxItems = 3
        )

        /**
         * text suggestion Block
         * **/
        val suggestionOutlineAnimator: ValueAnimator =
            ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f, 1.0f).setDuration(600)
        // The same two-blink pattern, applied to the suggestion outline by
        // SuggestionOutlineListener; SuggestionWatcher starts it when the text is only whitespace.
        suggestionOutlineAnimator.addUpdateListener(SuggestionOutlineListener(this))
        requireView().findViewById<TextView>(R.id.tv_feedback_suggestion_left_count)!!.text =
            getString(R.string.feedback_original_left_count)
        requireView().findViewById<EditText>(R.id.ev_feedback_suggestion)!!
            .addTextChangedListener(SuggestionWatcher(this, suggestionOutlineAnimator))
        // EmojiInputFilter is placed first and the filters already on the field are appended after
        // it, so those filters remain and run after the emoji check.
        requireView().findViewById<EditText>(R.id.ev_feedback_suggestion)!!.apply {
            filters = mutableListOf<InputFilter>().apply {
                add(EmojiInputFilter())
                addAll(requireView().findViewById<EditText>(R.id.ev_feedback_suggestion)!!.filters)
            }.toTypedArray()
        }

        /**
         * App bar block: collapse while the keyboard is shown, expand again when it hides
         * **/
        var controlled = false
        // controlled records whether the bar was collapsed for the keyboard, so repeated inset
        // passes in the same state do nothing. Example: a 900 px keyboard inset collapses the bar
        // at once, later passes at 900 are ignored, and a drop to 0 expands it after 100 ms.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            if (imeHeight > 0 && controlled.not()) {
                controlled = true
                delayCollapsingAppBar(false, animate = true, skipDelay = true)
            } else if (imeHeight <= 0 && controlled) {
                controlled = false
                delayCollapsingAppBar(true, animate = true, skipDelay = false)
            }
            insets
        }

        /**
         * Observe livedata
         * **/
        viewModel.submitEnabled.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tv_feedback_submit)?.isEnabled = it
            requireView().findViewById<TextView>(R.id.tv_feedback_submit)?.background =
                if (it) AppCompatResources.getDrawable(requireContext(), R.drawable.base_btn_selector_blue)
                else AppCompatResources.getDrawable(requireContext(), R.drawable.shape_game_splick_btn_unselected)
        })
        // Runs on every emission, success, failure or null alike. The counter is bumped once:
        // from 2 it becomes 3, and setFeedbackCount gets 3.
        viewModel.textResponse.observe(viewLifecycleOwner, Observer {
            feedbackType++
            when (activity) {
                is FeedbackActivity -> (activity as FeedbackActivity).feedbackSubmitCount = feedbackType
            }

            // A null response matches neither outcome; only the confirm listener
            // below is set.
            when (it?.isSuccessful()) {
                // Both outcomes clear the fields first. setText("") fires SuggestionWatcher and
                // EmailWatcher, so submitEnabled becomes false, canUpload becomes true, and the
                // stored suggestion and email become empty before the panel shows.
                true -> {
                    requireView().findViewById<EditText>(R.id.ev_feedback_suggestion)?.setText("")
                    requireView().findViewById<EditText>(R.id.et_feedback_email)?.setText("")
                    requireView().findViewById<AppCompatImageView>(R.id.iv_feedback_status)
                        ?.setImageDrawable(
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.feedback_submit_done
                            )
                        )
                    requireView().findViewById<View>(R.id.ll_feedback_status)?.visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.iv_feedback_anim)?.setImageDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.gif_feedback_submit_done
                        )
                    )
                    requireView().findViewById<TextView>(R.id.tv_feedback_status_submit_msg)?.text =
                        getString(R.string.feedback_submit_thanks)
                    requireView().findViewById<TextView>(R.id.tv_feedback_status_submit_msg_2)?.text = ""
                    requireView().findViewById<TextView>(R.id.tv_feedback_status_submit_msg_1)?.text =
                        getString(R.string.feedback_submit_status_done)
                }
                false -> {
                    requireView().findViewById<EditText>(R.id.ev_feedback_suggestion)?.setText("")
                    requireView().findViewById<EditText>(R.id.et_feedback_email)?.setText("")
                    requireView().findViewById<AppCompatImageView>(R.id.iv_feedback_status)
                        ?.setImageDrawable(
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.feedback_submit_fail
                            )
                        )
                    requireView().findViewById<View>(R.id.ll_feedback_status)?.visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.iv_feedback_anim)?.setImageDrawable(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.gif_feedback_submit_fail
                        )
                    )
                    requireView().findViewById<TextView>(R.id.tv_feedback_status_submit_msg)?.text =
                        getString(R.string.feedback_submit_error)
                    requireView().findViewById<TextView>(R.id.tv_feedback_status_submit_msg_1)?.text =
                        getString(R.string.feedback_submit_error)
                    requireView().findViewById<TextView>(R.id.tv_feedback_status_submit_msg_2)?.text = ""
                    requireView().findViewById<TextView>(R.id.tv_feedback_status_submit_msg)?.text = ""
                }
                null -> {}
            }
            // Set after each emission, replacing any earlier listener on the confirm button.
            requireView().findViewById<View>(R.id.tv_feedback_status_confirmed)!!
                .setOnClickListener(FeedbackClickHandler(4, this))
        })
        // A second observer on the same LiveData, so FeedbackSubmitObserver receives each response
        // as well as the handler above.
        viewModel.textResponse.observe(viewLifecycleOwner, FeedbackSubmitObserver(this))
    }

    inner class EmojiInputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Scans only the inserted range from start to end. Any UTF-16 surrogate, which is how
            // characters outside the Basic Multilingual Plane such as most emoji are stored, or
            // any OTHER_SYMBOL character rejects the whole insertion. Pasting "hi😀" therefore
            // inserts nothing, not even "hi".
            for (index in start until end) {
                // Character.getType returns an Int, and narrowing it to Byte lets it compare with
                // the Byte constants SURROGATE and OTHER_SYMBOL.
                val type = Character.getType(source[index]).toByte()
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return ""
                }
            }
            // Returning null keeps the inserted text unchanged.
            return null
        }
    }

}
