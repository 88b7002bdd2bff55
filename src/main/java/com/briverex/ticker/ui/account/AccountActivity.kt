/*
 * Base for the account screens: a subclass passes its layout and title, calls super.onCreate first
 * so the layout exists, then ties views to LiveData through field, codeButton and click. The
 * activity listens on the EventBus from creation to destruction and finishes on a LOGIN_SUCCESS
 * event, so every open form closes when a sign-in succeeds.
 */
package com.briverex.ticker.ui.account

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briverex.ticker.R
import com.briverex.ticker.databinding.LayoutAccountAppbarBinding
import com.briverex.ticker.service.core.bean.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** An account form: its title bar, fields tied to its view model's values, and closing once someone signed in. */
abstract class AccountActivity(private val layout: Int, private val title: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before the bind and findViewById below, and before subclasses look up
        // their views.
        setContentView(layout)
        setTitle(title)
        // the form's own title bar (its icon closes the form) stands in for the action bar
        supportActionBar?.hide()
        DataBindingUtil.bind<LayoutAccountAppbarBinding>(findViewById(R.id.app_bar))?.title = getString(title)
        // Paired with the unregister in onDestroy; registering works because this class has the
        // @Subscribe method below.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.LOGIN_SUCCESS) finish()
    }

    /** Two-way: the field shows the value and writes what is typed back into it. */
    protected fun field(id: Int, value: MutableLiveData<String>) {
        val edit = findViewById<EditText>(id)
        // The equality check breaks a loop: setText would fire doAfterTextChanged, write the same
        // text back and notify this observer again. It also leaves the cursor where the user is
        // typing.
        value.observe(this) { if (edit.text.toString() != it) edit.setText(it) }
        edit.doAfterTextChanged { value.value = it.toString() }
    }

    /** The send-code button: its label and whether it can be pressed follow the countdown. */
    protected fun codeButton(id: Int, text: LiveData<String>, enable: LiveData<Boolean>, onClick: () -> Unit) {
        val button = findViewById<TextView>(id)
        text.observe(this) { button.text = it }
        enable.observe(this) { button.isEnabled = it }
        button.setOnClickListener { onClick() }
    }

    protected fun click(id: Int, onClick: () -> Unit) = findViewById<View>(id).setOnClickListener { onClick() }
}
