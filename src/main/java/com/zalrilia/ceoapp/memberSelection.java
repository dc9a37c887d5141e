/*
 * An activity class with no members beyond AppCompatActivity's.
 */
package com.zalrilia.ceoapp;

import androidx.appcompat.app.AppCompatActivity;

public class memberSelection extends AppCompatActivity {
}
