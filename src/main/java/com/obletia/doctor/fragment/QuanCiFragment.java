/*
 * Lists service-count rows in a RecyclerView from three entries fixed in code. onCreateView binds
 * the view, then initRecyclerView creates the adapter over items, then loadEntries appends the
 * rows and refreshes the adapter. Those two calls must run in that order, because loadEntries uses
 * the adapter.
 */
package com.obletia.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.QuanCiEntity;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class QuanCiFragment extends Fragment {
    @BindView(R.id.rv_quanci)
    RecyclerView rvQuanci;
    Unbinder unbinder;

    /**
     * The first entry holds the column labels and uses the same row layout as the data. In each
     * data row, used plus remaining equals the total: 2 + 14 = 16 and 17 + 1 = 18.
     */
    private void loadEntries() {
        items.add(new QuanCiEntity("项目", "已服务次数", "剩余权次数", "总权次"));
        items.add(new QuanCiEntity("针灸", "2", "14", "16"));
        items.add(new QuanCiEntity("推拿", "17", "1", "18"));

        adapter.updateData(items);
    }

    /**
     * Must run before loadEntries, which calls updateData on the adapter created here.
     */
    private void initRecyclerView() {
        rvQuanci.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = SlimAdapter.create().register(R.layout.item_quanci, new SlimInjector<QuanCiEntity>() {
            @Override
            public void onInject(QuanCiEntity data, IViewInjector injector) {
                // Each entry's four strings fill the row's four text views in the order project,
                // used, balance, total.
                injector.text(R.id.tv_item_quanci_title, data.getProject())
                        .text(R.id.tv_item_quanci_num1, data.getUsed())
                        .text(R.id.tv_item_quanci_num2, data.getBalance())
                        .text(R.id.tv_item_quanci_sum, data.getTotal());
            }
        }).attachTo(rvQuanci).updateData(items);
    }

    private SlimAdapter adapter;
    private List<QuanCiEntity> items = new ArrayList<>();


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    public QuanCiFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment QuanCiFragment.
     */
    public static QuanCiFragment newInstance(String param1, String param2) {
        QuanCiFragment fragment = new QuanCiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are optional here; without them both params stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quan_ci, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        loadEntries();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
