/*
 * Lets the user pick a car brand and then one of its classes from two side-by-side lists, with a
 * text search that narrows both. The brand list comes from a "user/brandlist" request; its parsed
 * result is kept whole in brandDataBean, and currentBrandDataBean holds the copy the lists show.
 * toSearch rebuilds currentBrandDataBean from the text, and initList rebuilds both adapters from
 * it through a new BrandListProcess. Tapping a class writes the chosen brand and class names and
 * ids through DB and closes the screen.
 */
package com.pelvinex.tcar.mycar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvinex.tcar.R;
import com.pelvinex.tcar.bean.JsonBaseBean;
import com.pelvinex.tcar.bean.mycar.BrandClassBean;
import com.pelvinex.tcar.bean.mycar.BrandClassInfoBean;
import com.pelvinex.tcar.bean.mycar.BrandDataBean;
import com.pelvinex.tcar.bean.mycar.BrandInfoBean;
import com.pelvinex.tcar.bean.mycar.BrandNameBean;
import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.base.CommonBaseActivity;
import com.pelvinex.tcar.http.HttpArgs;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.mycar.adapter.BrandListProcess;
import com.pelvinex.tcar.mycar.adapter.CarBrandAdapter;
import com.pelvinex.tcar.mycar.adapter.CarClassAdapter;
import com.pelvinex.tcar.util.JsonUtils;
import com.pelvinex.tcar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCar extends CommonBaseActivity {
	private ListView mycar_select_brand_list;
	private ListView mycar_select_class_list;
	private List<String> brandsList= new ArrayList<String>();
	private List<String> classList= new ArrayList<String>();
	private CarBrandAdapter carBrandAdapter;
	private CarClassAdapter carClassAdapter;
	private BrandListProcess brandListProcess;
	/**
	 * Task id passed to doHandlerTask; onTask ignores the id and always builds the same brand-list
	 * request.
	 */
	public static final int BRAND_HANDLER_CODE = 4001;
	/**
	 * Full parsed response; search reads from it but never changes it.
	 */
	private BrandDataBean brandDataBean;
	private String currentBrandName;
	private String currentClassName;
	private String currentBrandId;
	private String currentClassId;
	private EditText select_car_search;
	private RelativeLayout search_rl;
	/**
	 * What the lists currently show. It is either the same object as brandDataBean or a new bean
	 * holding only matches.
	 */
	private BrandDataBean currentBrandDataBean;
	@Override
	public int setLayoutId() {
		return R.layout.mycar_select_car;
	}

	@Override
	public void initView() {
		myfragment_title_top.setVisibility(View.VISIBLE);
		button_left_rl.setVisibility(View.VISIBLE);
		titletext.setText("选择品牌");
		mycar_select_brand_list = (ListView) findViewById(R.id.mycar_select_brand_list);
		mycar_select_class_list = (ListView) findViewById(R.id.mycar_select_class_list);
		select_car_search = (EditText) findViewById(R.id.select_car_search);
		search_rl = (RelativeLayout) findViewById(R.id.search_rl);
	}

	@Override
	protected void kitcatSet() {

	}

	@Override
	public void initDataAfter() {
		doHandlerTask(BRAND_HANDLER_CODE);

	}

	@Override
	public void initDataBefore() {

	}

	@Override
	public void setViewAction() {
		// The listener does not check the event action, so a single Enter press can reach toSearch
		// once for the key-down and once for the key-up. Returning false leaves the key event
		// unconsumed.
		select_car_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					toSearch();
				}
				return false;
			}
		});
		search_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSearch();
			}
		});
	}

	private void toSearch() {
		String searchStr = select_car_search.getText().toString().trim();
		getCurrentBrandDataBean(searchStr);
		initList();
	}

	/**
	 * Builds an empty bean with non-null brand and class lists so the search methods can append to
	 * them.
	 */
	private void initCurrentBrandDataBean() {
		currentBrandDataBean = new BrandDataBean();
		BrandInfoBean bib = new BrandInfoBean();
		List<BrandNameBean> brands = new ArrayList<BrandNameBean>();
		List<BrandClassBean> classes = new ArrayList<BrandClassBean>();
		bib.setBrands(brands);
		bib.setClasses(classes);
		currentBrandDataBean.setData(bib);
	}

	/**
	 * For empty text the fresh empty bean is discarded and the full data is shown again. Otherwise
	 * brand-name matches are added first, then class-name matches.
	 */
	private void getCurrentBrandDataBean(String searchStr) {
		initCurrentBrandDataBean();
		if (StringUtils.isEmpty(searchStr)) {
			currentBrandDataBean = brandDataBean;
		} else {
			searchByCarBrand(searchStr);
			searchByCarType(searchStr);
		}
	}

	/**
	 * A brand whose name contains the text is added along with its complete class group. The match
	 * is case-sensitive because it uses String.contains. If no class group has that brand id, an
	 * empty BrandClassBean is added instead.
	 */
	private void searchByCarBrand(String searchStr) {
		for (BrandNameBean bnb : brandDataBean.getData().getBrands()) {
			if(bnb.getBrand_name().contains(searchStr)){
				currentBrandDataBean.getData().getBrands().add(bnb);
				currentBrandDataBean.getData().getClasses().add(getBrandClassBeanById(bnb.getBrand_id()));
			}
		}
	}

	/**
	 * Brands already added by name are skipped, so their full class group is not duplicated. For
	 * other brands, a new group keeps only the classes whose names match. Example: searching
	 * "Alpha" with brand "Alpha" and brand "Beta" owning class "Alpha Sport" yields Alpha with all
	 * its classes, then Beta with only "Alpha Sport".
	 */
	private void searchByCarType(String searchStr) {
		for (BrandClassBean bcb : brandDataBean.getData().getClasses()) {
			if (checkBrandIdNotExist(bcb.getBrand_id())) {
				BrandClassBean brandClassBean = new BrandClassBean();
				List<BrandClassInfoBean> class_values = new ArrayList<BrandClassInfoBean>();
				for (BrandClassInfoBean bcib : bcb.getClass_values()) {
					if (bcib.getClass_name().contains(searchStr)) {
						class_values.add(bcib);
					}
				}
				if (class_values.size() > 0) {
					brandClassBean.setBrand_id(bcb.getBrand_id());
					brandClassBean.setClass_values(class_values);
					currentBrandDataBean.getData().getClasses().add(brandClassBean);
					currentBrandDataBean.getData().getBrands().add(getBrandNameBeanById(bcb.getBrand_id()));
				}
			}

		}

	}

	/**
	 * Linear scan of the brands collected so far. It returns true when no collected brand has the
	 * id.
	 */
	private boolean checkBrandIdNotExist(String id) {
		boolean b = true;
		for (BrandNameBean bnb : currentBrandDataBean.getData().getBrands()) {
			if (StringUtils.equals(id, bnb.getBrand_id())) {
				b = false;
				break;
			}
		}
		return b;
	}

	/**
	 * Returns an empty new bean rather than null when the id is not found.
	 */
	private BrandNameBean getBrandNameBeanById(String brandId) {
		BrandNameBean bnb = new BrandNameBean();
		for (BrandNameBean b : brandDataBean.getData().getBrands()) {
			if (StringUtils.equals(b.getBrand_id(), brandId)) {
				bnb = b;
				break;
			}
		}
		return  bnb;
	}

	private BrandClassBean getBrandClassBeanById(String brandId) {
		BrandClassBean bcb = new BrandClassBean();
		for (BrandClassBean b : brandDataBean.getData().getClasses()) {
			if (StringUtils.equals(b.getBrand_id(), brandId)) {
				bcb = b;
				break;
			}
		}
		return  bcb;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onBeforeTask(int taskId, int num, boolean isShowDlg) {

	}

	@Override
	public Object onTask(int taskId, int num, boolean isShowDlg, Object... params) throws Exception {
		HttpArgs httpArgs = new HttpArgs();
		httpArgs.put("r", "user/brandlist");
		return NetAide.getJsonByPara(httpArgs);
	}

	@Override
	public void onTaskError(int taskId, int num, boolean isShowDlg, Exception exception) {

	}

	@Override
	public JsonBaseBean onAfterTaskGetBean(String result, int taskId) {
		// Stores the parsed response so later searches can filter it.
		brandDataBean = JsonUtils.getJsonBean(mContext, result, BrandDataBean.class);
		return brandDataBean;
	}

	@Override
	public void onAfterTaskAction(int taskId) {
		showNormalView();
		// After loading, the full data is shown unfiltered.
		currentBrandDataBean = brandDataBean;
		initList();
	}

	private void initList() {
		brandListProcess = new BrandListProcess(currentBrandDataBean);
		brandsList = brandListProcess.getBrandList();
		carBrandAdapter = new CarBrandAdapter(mContext, brandsList);
		mycar_select_brand_list.setAdapter(carBrandAdapter);
		// The entry at index 1 is preselected, and its classes and id are loaded. With fewer than
		// two entries, the class list is empty and currentBrandName and currentBrandId keep their
		// earlier values.
		if (brandsList.size() >= 2) {
			currentBrandName = brandsList.get(1);
			classList = brandListProcess.getClassList(currentBrandName);
			currentBrandId = brandListProcess.getBrandId(currentBrandName);
		} else {
			classList = new ArrayList<String>();
		}
		carClassAdapter = new CarClassAdapter(mContext, classList);
		mycar_select_class_list.setAdapter(carClassAdapter);
		brandItemOnClick();
		classItemOnClick();
	}

	private void brandItemOnClick() {
		mycar_select_brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the brandsList field at click time, so it indexes the list from the most
				// recent initList call.
				currentBrandName = brandsList.get(position);
				classList = brandListProcess.getClassList(currentBrandName);
				currentBrandId = brandListProcess.getBrandId(currentBrandName);
				carClassAdapter = new CarClassAdapter(mContext, classList);
				mycar_select_class_list.setAdapter(carClassAdapter);
			}
		});
	}

	private void classItemOnClick() {
		mycar_select_class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// currentBrandName and currentBrandId come from the last brand tap or the
				// preselection in initList.
				currentClassName = classList.get(position);
				currentClassId = brandListProcess.getClassId(currentClassName);
				saveData();
				SelectCar.this.finish();
			}
		});
	}

	/**
	 * Saves all four values so the brand and class stay paired; only the class id is resolved at
	 * tap time.
	 */
	private void saveData() {
		DB.setCarBrandName(mContext, currentBrandName);
		DB.setCarBrandId(mContext, currentBrandId);
		DB.setCarClassId(mContext, currentClassId);
		DB.setCarClassName(mContext, currentClassName);
	}
}
