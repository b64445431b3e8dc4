/*
 * Extends AlertDialog.Builder with a dialog that has a title, a message, one text input and a
 * progress bar, all inflated from a custom layout and set as the dialog's view. The constructors
 * that take a title run initContent and then initViews. The context-only constructor skips both,
 * so editText and progressBar stay unset, and inputValue, setInputText, setInputType and
 * progressBar would throw there.
 */
package dk.velberel.nememployee.views.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import dk.velberel.nememployee.R

class CustomInputDialogBuilder : AlertDialog.Builder {
    private lateinit var editText: EditText
    /**
     * Callers can read the progress bar to show or hide loading, but only this class assigns it.
     */
    lateinit var progressBar: ProgressBar
        private set

    constructor(context: Context?, title: String, content: String, editTextHint: String) : super(context) {
        initContent(title)
        initViews(editTextHint, content)
    }

    constructor(context: Context?, themeResId: Int, title: String, content: String, editTextHint: String) : super(context, themeResId) {
        initContent(title)
        initViews(editTextHint, content)
    }

    constructor(context: Context?) : super(context)

    private fun initViews(editTextHint: String, content: String) {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, since setView hands the view to the dialog's own container.
        val dialogView = inflater.inflate(R.layout.dialog_custom_input, null)
        val contentView = dialogView.findViewById<TextView>(R.id.input_dialog_content)
        progressBar = dialogView.findViewById(R.id.input_dialog_progressbar)
        editText = dialogView.findViewById(R.id.input_dialog_edit_text)
        contentView.text = content
        editText.hint = editTextHint
        setView(dialogView)
    }

    private fun initContent(title: String) {
        setTitle(title)
    }

    /**
     * Read at the moment of access, so it holds whatever the user has typed so far.
     */
    val inputValue: String
        get() = editText.text.toString()

    fun setInputText(text: String?) {
        editText.setText(text)
    }

    fun setInputType(inputType: Int) {
        editText.inputType = inputType
    }
}
