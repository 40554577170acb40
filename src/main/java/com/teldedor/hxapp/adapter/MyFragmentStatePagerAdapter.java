/*
 * Builds the page fragments for a ViewPager from a screen type and, for approval screens, a
 * sub-type, both compared against ConstantUtils constants. The title array passed in sets the page
 * count and the page titles, and getItem picks each position's fragment from fragementType. For
 * example, FRAGMENT_ORDER gives the all, distribution, deliver, check and finish order pages at
 * positions 0 to 4. FRAGMENT_CONTRACT gives the credit, purchasing and normal pages at positions 0
 * to 2.
 */
package com.teldedor.hxapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldedor.hxapp.fragment.approval.FragmentApprovalHaveTo;
import com.teldedor.hxapp.fragment.approval.FragmentApprovalNeedTo;
import com.teldedor.hxapp.fragment.approval.FragmentHomeApprovalHaveTo;
import com.teldedor.hxapp.fragment.approval.FragmentHomeApprovalNeedTo;
import com.teldedor.hxapp.fragment.contract.FragmentCredit;
import com.teldedor.hxapp.fragment.contract.NormalFragment;
import com.teldedor.hxapp.fragment.contract.PurchasingFragment;
import com.teldedor.hxapp.fragment.driver.FragmentDriverDeliverHaveTo;
import com.teldedor.hxapp.fragment.driver.FragmentDriverDeliverNeedTo;
import com.teldedor.hxapp.fragment.order.AllOrderFragment;
import com.teldedor.hxapp.fragment.order.CheckOrderFragment;
import com.teldedor.hxapp.fragment.order.DeliverOrderFragment;
import com.teldedor.hxapp.fragment.order.DistributionOrderFragment;
import com.teldedor.hxapp.fragment.order.FinishOrderFragment;
import com.teldedor.hxapp.fragment.order.NewContractFragment;
import com.teldedor.hxapp.fragment.order.NewPlanFragment;
import com.teldedor.hxapp.fragment.requirement.FragmentRequirementPlanHaveTo;
import com.teldedor.hxapp.fragment.requirement.FragmentRequirementPlanNeedTo;
import com.teldedor.hxapp.utils.ConstantUtils;

/**
 *
 * 用于FragmentViewPager页面加载的 Adapter
 *
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private String[] tabTilte;
	/**
	 * fragementType selects the screen family. approvalType is read only when fragementType is
	 * FRAGMENT_APPROVAL, and it chooses between the activity and home variants.
	 */
	private int fragementType, approvalType;

	/**
	 *
	 * @param fm
	 *            FragmentManager 对象
	 * @param tabTitle
	 *            表示Fragment名称的数据
	 */
	public MyFragmentStatePagerAdapter(FragmentManager fm, String[] tabTitle, int fragementType, int approvalType) {
		super(fm);
		this.tabTilte = tabTitle;
		this.fragementType = fragementType;
		this.approvalType = approvalType;
	}

	/**
	 * 未匹配的类型会落入下一个 case 继续判断
	 */
	@Override
	public Fragment getItem(int position) {
		// For example, FRAGMENT_PLAN at position 2 misses both checks of case 2 and returns a
		// CheckOrderFragment from case 3.
		switch (position) {
		case 0:

			if (fragementType == ConstantUtils.FRAGMENT_ORDER)
				return new AllOrderFragment();
			else if (fragementType == ConstantUtils.FRAGMENT_NEW_ORDER)
				return new NewContractFragment();
			else if (fragementType == ConstantUtils.FRAGMENT_PLAN)
				return new FragmentRequirementPlanHaveTo();
			else if (fragementType == ConstantUtils.FRAGMENT_APPROVAL) {
				// An approval type that is neither APPROVAL_FRAGMENT_ACTIVITY nor
				// APPROVAL_FRAGMENT_HOME leaves this block without returning. The remaining
				// else-if branches are then skipped, so control reaches case 1, misses there the
				// same way, passes case 2 and returns a CheckOrderFragment.
				if (approvalType == ConstantUtils.APPROVAL_FRAGMENT_ACTIVITY)
					return new FragmentApprovalNeedTo();
				else if(approvalType == ConstantUtils.APPROVAL_FRAGMENT_HOME)
					return new FragmentHomeApprovalNeedTo();
			}
			else if (fragementType == ConstantUtils.FRAGMENT_DRIVER)
				return new FragmentDriverDeliverNeedTo();

			else if (fragementType == ConstantUtils.FRAGMENT_CONTRACT)
				return new FragmentCredit();
		case 1:

			if (fragementType == ConstantUtils.FRAGMENT_ORDER)
				return new DistributionOrderFragment();
			else if (fragementType == ConstantUtils.FRAGMENT_NEW_ORDER)
				return new NewPlanFragment();
			else if (fragementType == ConstantUtils.FRAGMENT_PLAN)
				return new FragmentRequirementPlanNeedTo();
			else if (fragementType == ConstantUtils.FRAGMENT_CONTRACT)
				return new PurchasingFragment();
			else if (fragementType == ConstantUtils.FRAGMENT_APPROVAL) {
				if (approvalType == ConstantUtils.APPROVAL_FRAGMENT_ACTIVITY)
					return new FragmentApprovalHaveTo();
				else if(approvalType == ConstantUtils.APPROVAL_FRAGMENT_HOME)
					return new FragmentHomeApprovalHaveTo();
			}
			else if (fragementType == ConstantUtils.FRAGMENT_DRIVER)
				return new FragmentDriverDeliverHaveTo();

		// Only FRAGMENT_ORDER and FRAGMENT_CONTRACT have a third page of their own; other types
		// that reach position 2 fall into case 3.
		case 2:

			if (fragementType == ConstantUtils.FRAGMENT_ORDER)
				return new DeliverOrderFragment();
			else if (fragementType == ConstantUtils.FRAGMENT_CONTRACT)
				return new NormalFragment();

		// Positions 3 and 4 return the check and finish order pages whatever fragementType is.
		case 3:
			return new CheckOrderFragment();
		case 4:
			return new FinishOrderFragment();
		default:
			return null;

		}
	}

	@Override
	public int getCount() {
		// getCount follows tabTilte, so the titles passed to the constructor set how many
		// positions getItem is asked for.
		return tabTilte.length;
	}

	/**
	 * 在没有PageIndicator时会在ViewPager上直接显示
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return tabTilte[position];
	}
}
