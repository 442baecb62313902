/*
 * Builds a form cell as a vertical LinearLayout holding a Material TextInputLayout with its edit
 * text, followed by an inflated divider. The nested Factory creates the edit text and layout
 * params, storing each LayoutParams object in static fields so that every cell after the first
 * reuses the same instances. During init the styled contentType attribute, when present, selects a
 * VmField whose hint resource becomes the edit text's hint. Text, error, hint and divider state
 * are exposed as properties that write straight through to the child views.
 */
package com.welsanor.virtualmeeting.ui.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.welsanor.virtualmeeting.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import unnamed.DisplayMetricsHolder
import unnamed.TextSizeUtils
import unnamed.ViewUtils
import unnamed.VirtualMeeting
import unnamed.VmField

class EditCellTextInputLinearLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  private val inputLayout: TextInputLayout
  private val editText: TextInputEditText
  private val dividerView: View

  /**
   * description and text both read and write the same edit text, so setting one changes the other.
   */
  var description: CharSequence?
    get() = editText.text.toString()
    set(value) = editText.setText(value)

  var text: CharSequence?
    get() = editText.text.toString()
    set(value) = editText.setText(value)

  var error: CharSequence?
    get() = inputLayout.error
    set(value) {
      inputLayout.error = value
    }

  /**
   * Setting an equal value does nothing. A new value replaces the hint with the text from its
   * hintResId, and null clears the hint.
   */
  var contentType: VmField? = null
    set(value) {
      if (field != value) {
        field = value

        editText.hint = value?.let {
          context.getText(it.hintResId)
        }
      }
    }

  /**
   * Changes the focusability of this container, not of the inner edit text.
   */
  var editable: Boolean = true
    set(value) {
      isFocusable = value
      isFocusableInTouchMode = value
      field = value
    }

  /**
   * Optional function mapping a VirtualMeeting to text for this cell; it is null until assigned.
   */
  var valuePolulator: ((vm: VirtualMeeting) -> CharSequence?)? = null

  var showDivider
    get() = dividerView.visibility == View.VISIBLE
    set(value) {
      // INVISIBLE hides the divider but keeps its space in the layout.
      dividerView.visibility = if (value) View.VISIBLE else View.INVISIBLE
    }

  fun setErrorEnabled(enabled: Boolean) {
    inputLayout.isErrorEnabled = enabled
  }

  fun setHintEnabled(enabled: Boolean) {
    inputLayout.isHintEnabled = enabled
  }

  companion object {
    private val factory = Factory()
    /**
     * The pattern puts weekday, month and day on the first line, and a 1-24 hour, minutes and
     * AM/PM marker on the second, using the default locale.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(
      "EEE, MMM, d\nk:mm aa"
    )
  }

  /**
   * LayoutParams are held in companion fields shared by all Factory instances and all cells, so
   * the first object created for each kind is returned to every later caller.
   */
  class Factory {
    companion object {
      private var lp1: LinearLayout.LayoutParams? = null
      var rootLayoutParams
        get() = lp1
        set(value) {
          lp1 = value
        }

      private var lp2: LinearLayout.LayoutParams? = null
      var editTextLayoutParams
        get() = lp2
        set(value) {
          lp2 = value
        }

      private var lp3: FrameLayout.LayoutParams? = null
      var inputLayoutParams
        get() = lp3
        set(value) {
          lp3 = value
        }
    }

    /**
     * The first call builds MATCH_PARENT by WRAP_CONTENT params and stores them; later calls
     * return the stored object.
     */
    fun createRootLayoutParams(context: Context): LinearLayout.LayoutParams {
      return rootLayoutParams ?: run {
        rootLayoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
          val horizontalPadding = DisplayMetricsHolder.instance.dpToPx(
            20f,
            context
          )
          val verticalPadding = DisplayMetricsHolder.instance.dpToPx(
            0f,
            context
          )
        }

        rootLayoutParams!!
      }
    }

    /**
     * Returns a fresh edit text with black text and the cell text size on each call; only its
     * layout params are shared.
     */
    fun createEditText(context: Context): TextInputEditText {
      return TextInputEditText(
        context
      ).apply {
        ViewUtils.setTextColor(this, Color.BLACK)
        TextSizeUtils.setTextSizeDimen(
          this,
          R.dimen.virtual_meeting_detail_cell_description_text_size
        )

        layoutParams = editTextLayoutParams ?: run {
          editTextLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
          )

          editTextLayoutParams!!
        }

        // A null background removes the edit text's default background drawing.
        background = null
      }
    }

    fun createInputLayoutParams(context: Context): FrameLayout.LayoutParams {
      return inputLayoutParams ?: run {
        inputLayoutParams = FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT,
          FrameLayout.LayoutParams.WRAP_CONTENT
        )

        inputLayoutParams!!
      }
    }
  }

  init {
    inputLayout = TextInputLayout(context).apply {
      layoutParams = factory.createInputLayoutParams(
        context
      )
    }

    editText = factory.createEditText(context)

    inputLayout.addView(editText)

    val inflater = context.getSystemService(
      Context.LAYOUT_INFLATER_SERVICE
    ) as LayoutInflater
    // attachToRoot is false so the divider is added only later, after the input layout, which
    // fixes the child order.
    dividerView = inflater.inflate(R.layout.include_divider, this, false)

    orientation = VERTICAL
    layoutParams = factory.createRootLayoutParams(
      context
    )

    addView(inputLayout)
    addView(dividerView)

    val attributes = context.theme.obtainStyledAttributes(
      attrs,
      R.styleable.EditCellTextInputLinearLayout,
      defStyleAttr,
      defStyleRes
    )

    // An index past the end of VmField.values() gives null through getOrNull. For example, 5 with
    // three entries leaves contentType null.
    attributes.getInt(
      R.styleable.EditCellTextInputLinearLayout_contentType,
      -1
    ).run {
      // -1 means no content type was given in the layout.
      if (this != -1) {
        contentType = VmField.values().getOrNull(this)
      }
    }

    // The typed array must be recycled once the attribute has been read.
    attributes.recycle()

    // The error and hint areas are turned on for every cell.
    setErrorEnabled(true)
    setHintEnabled(true)
  }
}
