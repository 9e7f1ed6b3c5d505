/*
 * An activity that holds an empty name-to-class map and adds nothing else.
 */
package com.q360.fastconnect.ui;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class AppViewActivity extends AppCompatActivity {

  private Map<String, Class<?>> classByName = new HashMap<>();
}
