package br.com.dalvelio.realbass.menu;

import base.BaseActivity;

/**
 * Base of the bass menu screens (the bass-type carousel).
 */
public abstract class AbstractMenuActivity extends BaseActivity {
}
