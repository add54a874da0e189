package com.ixlelor;

import static org.junit.Assert.*;

import org.junit.Test;

public class CouponTest extends AppTest {
	@Test
	public void explore() {
		login("group@shop.test", "group123");
		clickGrid("我的优惠券");
		waitForText("限工作日使用");
		System.out.println("SCREEN\n" + screen(top()));
	}
}
