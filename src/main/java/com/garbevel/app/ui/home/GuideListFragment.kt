package com.garbevel.app.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.databinding.FragmentGuideListBinding
import com.garbevel.app.databinding.ItemGuideBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.model.ItemModelDiffCallback
import com.garbevel.app.widgets.paging3.PagingAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * All guides, page by page from the backend as the list scrolls.
 */
class GuideListFragment : Fragment() {
    private lateinit var binding: FragmentGuideListBinding
    private lateinit var viewModel: GuideListViewModel
    private lateinit var adapter: PagingAdapter<ItemModel>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGuideListBinding.inflate(inflater, container, false)
        binding.titleBar.txtTitle.text = "新手攻略"
        binding.titleBar.btnBack.setOnClickListener { findNavController().popBackStack() }
        adapter = PagingAdapter(ItemModelDiffCallback(), object : PagingAdapter.PagingAdapterItem<ItemModel> {
            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder =
                ItemViewGuide(ItemGuideBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            override fun itemBind(holder: RecyclerView.ViewHolder, value: ItemModel?, position: Int) {
                if (holder is ItemViewGuide) holder.bind(value)
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(GuideListViewModel::class.java)
        val paging = viewModel.paging
        viewLifecycleOwner.lifecycleScope.launch {
            paging.collectLatest { adapter.submitData(it) }
        }
    }
}
