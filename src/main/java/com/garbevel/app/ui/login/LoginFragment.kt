/*
 * Drives a login screen that signs in either by password or by SMS verification code. Text
 * watchers copy each input field into a LoginViewModel. The two buttons validate the fields
 * locally and then call getVerifyCode or login. Observers on the view model's LiveData switch the
 * layout between modes, show or hide the invite-code row, run a loading dialog, handle the login
 * result and drive the resend countdown. The listeners set up in onCreateView only reach viewModel
 * when they fire, and viewModel is assigned later, in onActivityCreated.
 */
package com.garbevel.app.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.databinding.FragmentLoginBinding
import com.garbevel.app.network.RetrofitUtils.RequestState
import com.garbevel.app.utils.SharedPreferencesUtils
import com.garbevel.app.utils.Utils
import com.garbevel.app.widgets.LoadingDialog
import com.garbevel.app.widgets.TextClick
import com.garbevel.app.widgets.WebViewFragment
import com.google.android.material.snackbar.Snackbar

class LoginFragment : Fragment() {

	/**
	 * Assigned in onActivityCreated; dereferenced only from listeners and observers, never during
	 * onCreateView itself.
	 */
	private lateinit var viewModel: LoginViewModel

	/**
	 * Shown while loginState is Requesting and dismissed on Success, Failed or Invalid.
	 */
	private lateinit var loadingDialog: LoadingDialog
	private lateinit var binding: FragmentLoginBinding

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Tints the status bar to the screen background; onDestroyView resets it.
		activity?.window?.apply {
			statusBarColor = requireContext().getColor(R.color.app_background)
		}
		binding = FragmentLoginBinding.inflate(inflater, container, false)
		// Every watcher pushes the full field text after each edit, so the view model already
		// holds the current inputs when getVerifyCode or login runs.
		binding.editPhone.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				viewModel.setPhone(s.toString())
			}
		})
		binding.editInviteCode.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				viewModel.setInviteCode(s.toString())
			}
		})

		binding.editVerifyCode.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				viewModel.setVerifyCode(s.toString())
			}
		})

		binding.editPassword.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				viewModel.setPassword(s.toString())
			}
		})

		// Checks run in order: empty phone, then badly formatted phone, then a missing invite
		// code. Each failure shows a snackbar and stops before any request is made.
		binding.btnVerifyCode.setOnClickListener {


			if (binding.editPhone.text.isNullOrEmpty()) {

				Snackbar.make(it, "请输入手机号", Snackbar.LENGTH_SHORT).show()
				return@setOnClickListener
			}

			if (!(Utils.isPhoneNumber(binding.editPhone.text.toString()))) {
				Snackbar.make(it, "请输入正确的手机号", Snackbar.LENGTH_SHORT).show()
				return@setOnClickListener
			}

			// The invite code is required only while its row is visible, which the phoneRegistered
			// observer makes true for unregistered phones.
			if (binding.layoutInviteCode.visibility == View.VISIBLE && binding.editInviteCode.text.isNullOrEmpty()) {

				Snackbar.make(it, "请输入邀请码", Snackbar.LENGTH_SHORT).show()
				return@setOnClickListener
			}


			viewModel.getVerifyCode()
		}


		// Repeats the phone and invite-code checks, then checks the credential for the current
		// mode, then checks agreement consent.
		binding.btnLogin.setOnClickListener {
			if (binding.editPhone.text.isNullOrEmpty()) {

				Snackbar.make(it, "请输入手机号", Snackbar.LENGTH_SHORT).show()
				return@setOnClickListener
			}

			if (!(Utils.isPhoneNumber(binding.editPhone.text.toString()))) {
				Snackbar.make(it, "请输入正确的手机号", Snackbar.LENGTH_SHORT).show()
				return@setOnClickListener
			}

			if (binding.layoutInviteCode.visibility == View.VISIBLE && binding.editInviteCode.text.isNullOrEmpty()) {

				Snackbar.make(it, "请输入邀请码", Snackbar.LENGTH_SHORT).show()
				return@setOnClickListener
			}

			if (binding.editPassword.text.isNullOrEmpty()) {

				// Comparing with true means a null mode value skips this check; likewise the `==
				// false` test below skips the verify-code check when the value is null.
				if (viewModel.isPasswordMode.value == true) {
					Snackbar.make(it, "请输入密码", Snackbar.LENGTH_SHORT).show()
					return@setOnClickListener
				}

			}

			if (binding.editVerifyCode.text.isNullOrEmpty()) {
				if (viewModel.isPasswordMode.value == false) {
					Snackbar.make(it, "请输入验证码", Snackbar.LENGTH_SHORT).show()
					return@setOnClickListener
				}
			}

			if (!binding.btnAgreePrivacy.isChecked) {

				Snackbar.make(it, "请先同意《用户协议》和《隐私政策》", Snackbar.LENGTH_SHORT).show()
				return@setOnClickListener
			}
			viewModel.login()
		}

		binding.btnSwitchMode.setOnClickListener {
			viewModel.switchLoginMode()
		}

		binding.btnBack.setOnClickListener {
			findNavController().popBackStack()
		}

		// `+=` builds a new filter array with AllCaps appended, so earlier filters are kept and
		// invite codes are upper-cased as they are typed.
		binding.editInviteCode.filters +=  (InputFilter.AllCaps())
		loadingDialog = LoadingDialog(requireContext())
		initAgreementPrivacyButton()
		return binding.root
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// The view model is scoped to this fragment, so it lives as long as the fragment instance.
		viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

		// LiveData delivers its current value on registration, so the layout matches the mode
		// right away if a value is already set.
		viewModel.isPasswordMode.observe(viewLifecycleOwner) { isPasswordMode ->
			switchLoginMode(isPasswordMode)
		}

		// A registered phone hides both the invite-code row and its divider line.
		viewModel.phoneRegistered.observe(viewLifecycleOwner) { isRegistered ->
			binding.layoutInviteCode.visibility = if (isRegistered) View.GONE else View.VISIBLE
			binding.inviteCodeLine.apply {
				visibility = if (isRegistered) View.GONE else View.VISIBLE
			}
		}

		viewModel.loginState.observe(viewLifecycleOwner) { loginState ->
			when (loginState) {
				RequestState.Requesting -> {
					loadingDialog.setText("登录中...")
					loadingDialog.show()
				}
				RequestState.Success -> {
					// Calls isDBExists on the app database and discards the result before the rest
					// of the success handling.
					context?.let { AppDatabase.getInstance(it).appDao().isDBExists() }
					loadingDialog.dismiss()
					// The phone is read from the field at success time, stored in AppInfo and
					// shared preferences, and then the logout flag is cleared and user info is
					// refreshed before leaving the screen.
					AppInfo.userPhone = binding.editPhone.text.toString()

					SharedPreferencesUtils.init(requireContext()).putString(
						R.string.shared_user_phone, AppInfo.userPhone
					)
					AppInfo.isLogout = false
					AppInfo.freshUserInfo()

					findNavController().popBackStack()
				}
				RequestState.Failed -> {
					loadingDialog.dismiss()
					// Relies on viewModel.msg being set whenever the state is Failed; the `!!`
					// throws if it is null.
					Snackbar.make(binding.root, viewModel.msg!!, Snackbar.LENGTH_SHORT).show()
				}
				RequestState.Invalid -> {
					loadingDialog.dismiss()
				}
				else -> {

				}
			}
		}

		viewModel.verifyCodeState.observe(viewLifecycleOwner) { verifyCodeState ->
			when (verifyCodeState) {
				RequestState.Failed -> {
					Snackbar.make(binding.root, viewModel.msg!!, Snackbar.LENGTH_SHORT).show()
				}
				else -> {

				}
			}

		}

		// The countdown lives on LoginViewModel's companion object, so every instance shares its
		// value rather than each view model holding its own.
		LoginViewModel.verifyCodeCountDown.observe(viewLifecycleOwner) {
			if (LoginViewModel.DONE != it) {
				// Shows the value plus one, so a value of 59 displays as 60. Any value other than
				// DONE keeps the button disabled.
				binding.btnVerifyCode.text = "重新发送(${it!! + 1})"
				binding.btnVerifyCode.isEnabled = false
			} else {
				binding.btnVerifyCode.isEnabled = true
				binding.btnVerifyCode.text = "获取验证码"
			}
		}

	}


	/**
	 * The span offsets are fixed character indices into the text and must be recomputed if the text
	 * changes. Offsets 0–6 cover "登录即代表同" and toggle the checkbox, 7–13 cover 《用户协议》, and 14–21
	 * cover 《隐私政策》 plus the trailing space.
	 */
	private fun initAgreementPrivacyButton() {
		val text = "登录即代表同意《用户协议》和《隐私政策》 "
		val spannable = SpannableStringBuilder(text)
		// Without LinkMovementMethod the TextClick spans would not receive taps.
		binding.btnAgreementPrivacy.movementMethod = LinkMovementMethod.getInstance()
		// Tapping the lead-in phrase toggles the consent checkbox, the same as tapping the box
		// itself.
		spannable.setSpan(
			TextClick(
				context!!.getColor(R.color.app_subsidiary),
				false
			) { binding.btnAgreePrivacy.isChecked = !binding.btnAgreePrivacy.isChecked },
			0,
			6,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		spannable.setSpan(
			TextClick(
				context!!.getColor(R.color.text_login_privacy),
				false
			) { toAgreement() },
			7,
			13,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		spannable.setSpan(
			TextClick(
				context!!.getColor(R.color.text_login_privacy),
				false
			) { toPrivacy() },
			14,
			21,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		binding.btnAgreementPrivacy.text = spannable
		// A transparent highlight suppresses the colored flash that appears when a span is tapped.
		binding.btnAgreementPrivacy.highlightColor =
			context!!.getColor(android.R.color.transparent)
	}


	private fun toAgreement() {
		// Opens the web view destination with a title and address bundle; popping back returns to
		// this screen.
		val bundle = WebViewFragment.buildBundle(
			"《用户协议》",
			"http://api.app.example/app/html/yonghuxieyi.php"
		)
		findNavController().navigate(R.id.webViewFragment, bundle)
	}

	private fun toPrivacy() {
		val bundle = WebViewFragment.buildBundle(
			"《隐私政策》",
			"http://api.app.example/app/html/yinsizhengce.php"
		)
		findNavController().navigate(R.id.webViewFragment, bundle)
	}

	private fun switchLoginMode(isPasswordMode:Boolean) {
		// Clears the verify code on every mode change; the password text is left as it is.
		binding.editVerifyCode.setText("")
		if (isPasswordMode) {
			binding.btnVerifyCode.visibility = View.GONE
			binding.layoutEditVerifyCode.visibility = View.GONE
			binding.layoutEditPassword.visibility = View.VISIBLE
			binding.btnSwitchMode.text = "验证码登录"
		} else {
			binding.btnVerifyCode.visibility = View.VISIBLE
			binding.layoutEditVerifyCode.visibility = View.VISIBLE
			binding.layoutEditPassword.visibility = View.GONE
			binding.btnSwitchMode.text = "密码登录"
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		activity?.window?.apply {
			// A color of 0 is fully transparent.
			statusBarColor = 0
		}
	}
}
