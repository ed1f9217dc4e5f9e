/*
 * Shows the account-deletion screen: a title bar whose back button pops the navigation stack, a
 * fixed notice text, and an unregister button. Tapping the button checks that AppInfo holds a
 * logged-in user, asks for confirmation in a message box, and then calls the view model's
 * unregister. The fragment observes the view model's unregisterState and shows or dismisses a
 * loading dialog from it. On success it blanks the stored user info and leaves the mine section;
 * on failure it shows the view model's msg in a snackbar. The view model is assigned in
 * onActivityCreated, and the click handlers only read it when they run.
 */
package com.garbevel.app.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.databinding.FragmentUnregisterBinding
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.widgets.LoadingDialog
import com.garbevel.app.widgets.MessageBoxBuilder
import com.google.android.material.snackbar.Snackbar

class UnregisterFragment : Fragment() {

    private lateinit var binding: FragmentUnregisterBinding
    private lateinit var viewModel: UnregisterViewModel
    /**
     * Created at the end of onCreateView, so it exists before the observer set up in
     * onActivityCreated can touch it.
     */
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = FragmentUnregisterBinding.inflate(inflater, container, false)
        binding.titleBar.txtTitle.text = "注销账户"
        binding.titleBar.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }
        binding.content.text =
            """
为保证你的账号安全，在你提交的注销申请生效前，需同时满足以下条件：

1. 账号出于安全状态

    账号没有被盗，被封等风险。

2.账号无任何纠纷，包括投诉举报

【重要提醒】请确保您已充分阅读、理解并同意下列相关事项：

注销账号是不可恢复的操作，请确认与该账号相关的所有服务均已妥善处理。注销账号后您将无法再使用本账号关联的信息（即使您使用相同的手机号码再次注册并使用），包括但不限于：

1.你将无法登录、使用本账号

2.你的个人资料和相关联信息等都将无法找回

3.在你的账号注销期间，如果你的账号涉及争议纠纷，如投诉、举报、诉讼、仲裁、国家有权机关调查等，您理解并同意，示例科技有权自行决定是否终止本账号的注销而无需另行得到您的同意

4.注销本账号并不代表本账号注销前的账户行为和相关责任得到豁免或减轻

5.点击同意注销按钮后，即启动账号注销程序，系统会在24小时内完成您的注销请求
            """.trimIndent()
        // The login check comes before the confirmation dialog because
        // UnregisterViewModel.unregister throws when AppInfo has no user.
        binding.btnUnregister.setOnClickListener {
            val userInfo = AppInfo.getUserInfo().value
            if(userInfo == null) {
                Snackbar.make(it, "用户未登录", Snackbar.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            MessageBoxBuilder(requireContext())
                .setContent("确定要注销账户吗？")
                .setCancelEvent("取消", null)
                .setConfirmEvent("确定") {
                    // The view model is only read here when the user confirms, so assigning it in
                    // onActivityCreated is enough.
                    viewModel.unregister()
                }
                .show()
        }

        loadingDialog = LoadingDialog(requireContext())
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so request state
        // survives configuration changes.
        viewModel = ViewModelProvider(this).get(UnregisterViewModel::class.java)
        // The LiveData starts as Invalid, so the first callback only dismisses the dialog that is
        // not yet shown.
        viewModel.unregisterState.observe(viewLifecycleOwner, Observer {
            when(it) {
                RetrofitUtils.RequestState.Requesting -> {
                    loadingDialog.setText("注销中...")
                    loadingDialog.show()
                }
                RetrofitUtils.RequestState.Success -> {
                    loadingDialog.dismiss()
                    // The view model has already cleared the in-memory user; this also overwrites
                    // the persisted copy with an empty string.
                    AppInfo.saveData(requireContext(), R.string.shared_user_info, "")
                    // Passing true pops navigation_mine itself as well as every destination above
                    // it.
                    findNavController().popBackStack(R.id.navigation_mine, true)
                }
                RetrofitUtils.RequestState.Failed -> {
                    loadingDialog.dismiss()
                    Snackbar.make(binding.root, viewModel.msg!!, Snackbar.LENGTH_SHORT).show()
                }
                RetrofitUtils.RequestState.Invalid -> {
                    loadingDialog.dismiss()
                }
                else -> {}
            }
        } )
    }

}
