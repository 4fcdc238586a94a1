/*
 * Declares a subclass of BaseActivity that adds no fields or methods, so all behavior is inherited
 * unchanged.
 */
package com.lorverio.parents.activity;

import com.lorverio.parents.BaseActivity;

public class LoadingActivity extends BaseActivity {

}
