/*
 * Turns a BrandDataBean into display strings for the brand picker: brands grouped under their
 * letter flag, and the class names of one brand, each sorted with Chinese-locale collation. The
 * letter grouping is computed once in the constructor into brandSortMap. getClassList also caches
 * the chosen brand's class beans, so getClassId can map a class name back to its id; getClassId
 * therefore answers only for the brand last passed to getClassList.
 */
package com.pelvinex.tcar.mycar.adapter;

import com.pelvinex.tcar.bean.mycar.BrandClassBean;
import com.pelvinex.tcar.bean.mycar.BrandClassInfoBean;
import com.pelvinex.tcar.bean.mycar.BrandDataBean;
import com.pelvinex.tcar.bean.mycar.BrandNameBean;
import com.pelvinex.tcar.util.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *品牌排序器
 */
public class BrandListProcess {
	private BrandDataBean brandDataBean;
	/**
	 * Letter to sorted brand names; only letters with at least one brand become keys.
	 */
	private Map<String, List<String>> brandSortMap;
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	/**
	 * Also read by CarBrandAdapter to tell letter header rows from brand rows.
	 */
	public static List<String> letterList = Arrays.asList(letters);
	/**
	 * Filled by getClassList and read by getClassId; empty until getClassList is first called.
	 */
	private List<BrandClassInfoBean> currentBrandClassInfoBeanList = new ArrayList<BrandClassInfoBean>();

	public BrandListProcess(BrandDataBean brandDataBean) {
		init(brandDataBean);
	}

	private void init(BrandDataBean brandDataBean) {
		this.brandDataBean = brandDataBean;
		brandSortMap = getBrandSortList();
	}

	public String getBrandId(String brandName) {
		// Id of the first brand whose name equals brandName, or "" when none does; with duplicate
		// names the first one wins.
		String brand_id = "";
		List<BrandNameBean> brandNameList = brandDataBean.getData().getBrands();
		for (BrandNameBean bnb : brandNameList) {
			if (StringUtils.equals(brandName, bnb.getBrand_name())) {
				brand_id = bnb.getBrand_id();
				break;
			}
		}
		return brand_id;
	}

	public String getClassId(String className) {
		String class_id = "";
		for (BrandClassInfoBean bcib : currentBrandClassInfoBeanList) {
			if (StringUtils.equals(bcib.getClass_name(), className)) {
				class_id = bcib.getClass_id();
				break;
			}
		}
		return class_id;
	}

	public List<String> getClassList(String brandName) {
		String brandId = getBrandId(brandName);
		List<BrandClassBean> classes = brandDataBean.getData().getClasses();
		List<BrandClassInfoBean> brandClassInfoBeans = new ArrayList<BrandClassInfoBean>();
		for (BrandClassBean bcb : classes) {
			// Only the first class bean carrying the brand's id is used.
			if (StringUtils.equals(bcb.getBrand_id(), brandId)) {
				brandClassInfoBeans.addAll(bcb.getClass_values());
				break;
			}
		}
		currentBrandClassInfoBeanList.clear();
		currentBrandClassInfoBeanList.addAll(brandClassInfoBeans);
		List<String> classNameList = new ArrayList<String>();
		for (BrandClassInfoBean brandClassInfoBean : brandClassInfoBeans) {
			classNameList.add(brandClassInfoBean.getClass_name());
		}
		String[] array = classNameList.toArray(new String[classNameList.size()]);
		Comparator com1 = Collator.getInstance(Locale.CHINA);
		Arrays.sort(array, com1);
		// Arrays.asList gives a fixed-size list backed by the array, so callers can read or set
		// elements but not add or remove them.
		List<String> brandClassResultList = Arrays.asList(array);
		return brandClassResultList;
	}

	/**
	 *品牌字母排序列表
	 * @return
	 */
	public List<String> getBrandList() {
		List<String> result = new ArrayList<String>();
		Set<String> keysSet = brandSortMap.keySet();
		List<String> setList = new ArrayList<String>(keysSet);
		String[] array = setList.toArray(new String[setList.size()]);
		Comparator com1 = Collator.getInstance(Locale.CHINA);
		// HashMap keys come out in no set order, so the letters are sorted here; for the letters A
		// to Z this gives alphabetical order.
		Arrays.sort(array, com1);
		List<String> setResultList = Arrays.asList(array);
		// Each letter is followed by its brands. Example: brands flagged A: x and B: y, z yield
		// ["A", x, "B", y, z].
		for (int i = 0; i < setResultList.size(); i++) {
			result.add(setResultList.get(i));
			List<String> brandNList = brandSortMap.get(setResultList.get(i));
			result.addAll(brandNList);
		}

		return result;
	}

	/**
	 *根据品牌字母排序
	 * @return
	 */
	private Map<String, List<String>> getBrandSortList() {
		Map<String, List<String>> resultMap = new HashMap<String, List<String>>();
		List<BrandNameBean> brandNameList = brandDataBean.getData().getBrands();
		for (String letter : letterList) {
			List<String> letterBrandList = new ArrayList<String>();
			for (BrandNameBean bnb : brandNameList) {
				// The flag must equal one of the 26 uppercase letters exactly; brands with any
				// other flag never appear in the brand list.
				if (StringUtils.equals(letter, bnb.getFlag())) {
					letterBrandList.add(bnb.getBrand_name());
				}
			}
			if (letterBrandList.size() > 0) {
				String[] array = letterBrandList.toArray(new String[letterBrandList.size()]);
				Comparator com1 = Collator.getInstance(Locale.CHINA);
				Arrays.sort(array, com1);
				List<String> letterResultList = Arrays.asList(array);
				resultMap.put(letter, letterResultList);
			}

		}
		return resultMap;
	}
}
