/*
 * Runs the registration screen, which collects a phone number, a name, an SMS code and a password
 * typed twice. It validates these fields locally and then asks UserCenterViewModel either to send
 * an SMS code or to register. The view model's LiveData results drive the UI: a successful
 * registration stores the token and opens MainActivity, and a sent SMS code starts a 60-second
 * countdown. The countdown runs on a worker thread that posts tick and done messages to
 * RegisterHandler, which updates the code button through a weak reference. The shared
 * countDownSeconds counter links the thread and the handler.
 */
package com.talvalin.insurance.modules.usercenter.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.common.result.model.EmptyResult
import com.common.result.model.SealedResult
import com.common.result.model.ValueResult
import com.welvilio.sdk.agent.engine.external.ActivityInfo
import com.welvilio.sdk.agent.engine.external.MethodInfo
import com.talvalin.insurance.R
import com.talvalin.insurance.appbase.ActivityBase
import com.talvalin.insurance.modules.appmain.activity.MainActivity
import com.talvalin.insurance.modules.usercenter.jsonbean.RegisterResponseBean
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile
import com.talvalin.insurance.modules.usercenter.viewmodel.UserCenterViewModel
import com.talvalin.insurance.util.ValidatorUtils
import com.talvalin.insurance.widget.ClearEditText
import com.talvalin.insurance.widget.dialogfragment.PersonalInfoDialog
import com.minofen.appbasemodule.utils.RxViewUtils
import com.minofen.appbasemodule.utils.Utils
import android.widget.CheckBox
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class RegisterActivity : ActivityBase() {
    /**
     * Each view getter calls findViewById on every access and does not cache the result, so these
     * getters only work after setContentView in onCreate.
     */
    private val tv_register: TextView get() = findViewById(R.id.tv_register)
    private val tv_Register_Code: TextView get() = findViewById(R.id.tv_Register_Code)
    private val cet_passWord: ClearEditText get() = findViewById(R.id.cet_passWord)
    private val cet_passWord_confirm: ClearEditText get() = findViewById(R.id.cet_passWord_confirm)
    private val cet_Register_Phone: ClearEditText get() = findViewById(R.id.cet_Register_Phone)
    private val cet_Register_Name: ClearEditText get() = findViewById(R.id.cet_Register_Name)
    private val cet_Register_Code: ClearEditText get() = findViewById(R.id.cet_Register_Code)
    private val tv_register2_Login: TextView get() = findViewById(R.id.tv_register2_Login)
    private val tv_user_protocal: TextView get() = findViewById(R.id.tv_user_protocal)
    private val tv_privacy_policy: TextView get() = findViewById(R.id.tv_privacy_policy)
    private val cb_agree: CheckBox get() = findViewById(R.id.cb_agree)
    /**
     * Created in onCreate on the main thread. The no-argument Handler constructor binds it to that
     * thread's looper, so messages from the countdown thread are handled on the UI thread.
     */
    lateinit var handler: Handler
    lateinit var countDownThread: Thread
    lateinit var viewModel: UserCenterViewModel
    /**
     * Mirrors the agreement checkbox and is checked first in submitRegister.
     */
    var agreed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // The handler must exist before any countdown thread can post to it, so it is created
        // before the listeners and observers are set up.
        handler = RegisterHandler(this)
        initActionBarPanel()
        setActionBarTitle("注册")
        setupListeners()
        observeViewModel()
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }



    fun observeViewModel() {
        // Clicks can only fire after onCreate returns, so viewModel is set before submitRegister
        // or requestCode can use it, even though the listeners were registered earlier.
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel::class.java)
        // On success the token is saved, MainActivity is told through the "from" extra that it was
        // opened from here, and finish removes this screen from the back stack.
        viewModel.registerResult.observe(this, Observer { registerResponseBean ->
            showProgressDialog(false)
            UserProfile.saveFromToken(registerResponseBean.authInfo.token)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("from", RegisterActivity::class.java.simpleName)
            this.startActivity(intent)
            finish()
        })
        viewModel.errorMessage.observe(this, Observer { errorMessage ->
            showProgressDialog(false)
            showResultInfo(errorMessage)
        })
        // The emitted data is ignored, so any emission starts the countdown.
        viewModel.smsCaptchaResult.observe(this, Observer { data ->
            showProgressDialog(false)
            startCountDown()
            showResultInfo("验证码已发送!")
        })
    }

    fun setupListeners() {

            // throttleFirst passes the first click and drops any further clicks in the next 5
            // seconds, so a double tap sends only one request.
            RxView.clicks(tv_register).throttleFirst(5, TimeUnit.SECONDS).subscribe { submitRegister() }
            RxView.clicks(tv_Register_Code).throttleFirst(5, TimeUnit.SECONDS).subscribe { requestCode() }
            // 去空格
            Utils.setEditTextInhibitInputSpace(cet_passWord)
            Utils.setEditTextInhibitInputSpace(cet_passWord_confirm)
            // 去特殊字符
            Utils.setEditTextInhibitInputSpeChat(cet_passWord_confirm)
            Utils.setEditTextInhibitInputSpeChat(cet_passWord)
            // Opens the login screen without finishing this one. The MethodInfo enter and end
            // calls wrap the click for tracing.
            tv_register2_Login.setOnClickListener { view ->
                MethodInfo.onClickEventEnter(view, RegisterActivity::class.java)
                startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                MethodInfo.onClickEventEnd()
            }

            // The protocol and privacy links each open a bundled asset page in a
            // PersonalInfoDialog.
            RxViewUtils.rxClick(tv_user_protocal).subscribe {additionalResult ->
                showWebDialog("file:///android_asset/protocol.html")
            }
            RxViewUtils.rxClick(tv_privacy_policy).subscribe {additionalResult ->
                showWebDialog("file:///android_asset/privacy.html")
            }

            cb_agree.setOnCheckedChangeListener { _, isChecked -> agreed = isChecked }
        }


    fun showWebDialog(url:String) {
       val dialog =  PersonalInfoDialog().apply {
           setUrl(url)
       }
        dialog.show(supportFragmentManager, "")
    }

    /**
     * 提交注册
     */
    private fun submitRegister() {
        // Agreement is checked before any field is validated.
        if (!agreed) {
            showResultInfo("注册前请阅读并同意用户协议和隐私政策")
            return
        }
        // Passing false makes the SMS code field required.
        if (validateInput(false)) {
            val result = EmptyResult
            showProgressDialog(true)
            val phoneNum = cet_Register_Phone.text.toString().trim()
            val userName = cet_Register_Name.text.toString().trim()
            val randomKey = cet_Register_Code.text.toString().trim()
            val password1 = cet_passWord.text.toString().trim()
            val password2 = cet_passWord_confirm.text.toString().trim()
            // The view model takes its arguments in the order name, password, confirmation, phone,
            // code, which differs from the order the fields are read here.
            viewModel.register(userName, password1, password2, phoneNum, randomKey)

        }
    }

    /**
     * 请求验证码
     */
    private fun requestCode() {
        // Only the phone number is checked before a code is requested. An empty number and a badly
        // formatted one get different messages.
        val phoneNum = cet_Register_Phone.text.toString().trim()
        if (Utils.isEmpty(phoneNum)) {
            showResultInfo(R.string.phoneNoNull)
            return
        }
        if (!ValidatorUtils.isValidPhone(phoneNum)) {
            showResultInfo(R.string.phoneRule)
            return
        }

        showProgressDialog(true)
        viewModel.sendSmsCaptcha(phoneNum, "1")
    }

    /**
     * Checks run in a fixed order: phone and name present, password rules, confirmation rules, the
     * two passwords equal, phone format, then the code unless skipRdKey is set. The first failure
     * shows its message and returns false. validatePassword returns an empty string when the
     * password is acceptable. For example, "abc123" and "abc124" can both pass the rules and still
     * fail the equality check.
     */
    fun validateInput(skipRdKey: Boolean): Boolean {
        val phoneNum = cet_Register_Phone.text.toString().trim()
        val userName = cet_Register_Name.text.toString().trim()
        var vaildMsg: String
        if (Utils.isEmpty(phoneNum) || Utils.isEmpty(userName)) {
            showResultInfo("手机号码、注册人姓名输入为空")
            return false
        }
        vaildMsg = ValidatorUtils.validatePassword(cet_passWord.text.toString().trim())
        if (vaildMsg.length > 0) {
            showResultInfo(ValidatorUtils.validatePassword(cet_passWord.text.toString().trim()))
            return false
        }
        vaildMsg = ValidatorUtils.validatePassword(cet_passWord_confirm.text.toString().trim())
        if (vaildMsg.length > 0) {
            showResultInfo(ValidatorUtils.validatePassword(cet_passWord_confirm.text.toString().trim()))
            return false
        }
        if (cet_passWord.text.toString().trim().toString() != cet_passWord_confirm.text.toString().trim()) {
            showResultInfo("输入的两次密码不一致")
            return false
        }
        if (!ValidatorUtils.isValidPhone(phoneNum)) {
            showResultInfo(R.string.phoneRule)
            return false
        }
        if (!skipRdKey) {
            val randomKey = cet_Register_Code.text.toString().trim()
            // A non-empty code passes. Otherwise result is fixed to EmptyResult, so an empty code
            // always shows "验证码为空" and returns false.
            if (randomKey.isNotEmpty()) return true else {
                val result: SealedResult<*> = EmptyResult
                return when (result) {
                    is EmptyResult -> {
                        showResultInfo("验证码为空")
                        false
                    }
                    is ValueResult<*> -> {
                        val value = result.getValue()
                        throw NullPointerException()
                    }
                }
            }
        }
        return true
    }

    private fun startCountDown() {
        runCountDown()
    }

    /**
     * Written by the countdown thread (decremented) and by the handler (reset to 60 on done), and
     * read by both.
     */
    var countDownSeconds = 60
    /**
     * Disables the code button and shows the starting count. The thread then sends a tick, sleeps
     * one second and decrements. Starting at 60, it sends 60 ticks and reaches 0, then sends done.
     * The handler reads countDownSeconds when it handles each message, not when the message was
     * sent.
     */
    private fun runCountDown() {
        tv_Register_Code.setTextColor(resources.getColor(R.color.tvHihtColor))
        tv_Register_Code.isEnabled = false
        tv_Register_Code.text = resources.getString(R.string.count_down_message, countDownSeconds)
        countDownThread = object : Thread() {
            override fun run() {
                while (countDownSeconds > 0) {
                    // onDestroy interrupts the thread. SystemClock.sleep does not throw on
                    // interrupt, so the loop sees the flag on its next pass and exits, and done is
                    // still sent.
                    if (!isInterrupted) {
                        handler.sendEmptyMessage(tickMessage)
                        if (countDownSeconds <= 0) {
                            break
                        }
                        SystemClock.sleep(1000)
                        countDownSeconds--
                    }
                    else
                        break
                }
                handler.sendEmptyMessage(doneMessage)
            }
        }
        countDownThread.start()
    }

    override fun onDestroy() {
        // The thread exists only after a code has been sent, so this check avoids touching an
        // uninitialized lateinit field.
        if (::countDownThread.isInitialized) countDownThread.interrupt()
        super.onDestroy()
    }

    /**
     * 根据倒计时消息刷新验证码按钮
     */
    class RegisterHandler(r: RegisterActivity) : Handler() {
        /**
         * A weak reference lets queued messages outlive the activity without keeping it in memory.
         * If the activity is gone, tvGetCode is null and the safe calls skip every update. The
         * activity!! arguments are only evaluated when tvGetCode is non-null.
         */
        private val handlerRef: WeakReference<RegisterActivity>
        override fun handleMessage(msg: Message) {
            val activity = handlerRef.get()
            val tvGetCode = activity?.tv_Register_Code
            if (msg.what == tickMessage) {
                tvGetCode?.setTextColor(activity!!.resources.getColor(R.color.tvHihtColor))
                tvGetCode?.text = activity?.resources?.getString(R.string.count_down_message, activity.countDownSeconds)
            } else if (msg.what == doneMessage) {
                // Resetting the counter to 60 here lets the next code request count down from the
                // start again.
                activity?.countDownSeconds = 60
                tvGetCode?.setTextColor(activity!!.resources.getColor(R.color.blue))
                tvGetCode?.text = "获取验证码"
                tvGetCode?.isEnabled = true
            }
        }

        init {
            handlerRef = WeakReference(r)
        }
    }

    /**
     * The two message codes only need to differ from each other. The handler compares msg.what
     * against them.
     */
    companion object {
        /**
         * tick message
         */
        val tickMessage = -0x1

        /**
         * done message
         */
        val doneMessage = -0x2
    }
}
