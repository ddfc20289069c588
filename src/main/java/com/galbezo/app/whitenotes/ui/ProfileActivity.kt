/*
 * Shows the signed-in user's account details, or a guest screen when nobody is signed in. onCreate
 * checks Auth.isSignedIn once and puts exactly one fragment into R.id.content. ProfileFragment
 * takes the current user in its own onCreate and fills three fields in onViewCreated, using
 * placeholder text where a value is missing.
 */
package com.galbezo.app.whitenotes.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.auth.FirebaseUser
import com.galbezo.app.projectx.R
import c9.GuestFragment
import r8.Auth
import u8.FragmentProfileBinding
import base.BaseActivity

class ProfileActivity: BaseActivity()
{
    private var fragmentManager : FragmentManager? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        enableHomeUp(true)
        fragmentManager = supportFragmentManager

        // The when covers both Boolean values, so one of the two fragments is always put in place.
        when (Auth.isSignedIn)
        {
            true ->
            {
                fragmentManager!!.beginTransaction()
                    .replace(R.id.content, ProfileFragment()).commit()
            }
            false ->
            {
                fragmentManager!!.beginTransaction()
                    .replace(R.id.content, GuestFragment()).commit()
            }
        }
    }

    class ProfileFragment: Fragment()
    {
        private lateinit var user: FirebaseUser
        lateinit var binding: FragmentProfileBinding

        override fun onCreate(savedInstanceState: Bundle?)
        {
            super.onCreate(savedInstanceState)
            // This throws if no user is signed in; the activity adds this fragment only after
            // Auth.isSignedIn returned true.
            user = Auth.currentUser !!
        }

        override fun onCreateView
        (
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View
        {
            // attachToRoot is false because the fragment manager attaches the returned root
            // itself.
            binding = FragmentProfileBinding.inflate(inflater, container, false)
            return binding.root
        }


        override fun onViewCreated(view: View, savedInstanceState: Bundle?)
        {
            super.onViewCreated(view, savedInstanceState)

            // Each field shows its value when it is non-null and non-empty; otherwise the field is
            // disabled and shows a placeholder, so a null email gives "Email address not
            // available".
            with (binding.nameField) {
                setText(if (! user.displayName.isNullOrEmpty()) user.displayName
                        else { isEnabled = false
                               "Name not available" })
            }

            with (binding.emailField) {
                setText(if (! user.email.isNullOrEmpty()) user.email
                        else { isEnabled = false
                               "Email address not available" })
            }

            with (binding.phoneField) {
                setText(if (! user.phoneNumber.isNullOrEmpty()) user.phoneNumber
                        else { isEnabled = false
                               "Phone not available" })
            }
        }
    }
}
