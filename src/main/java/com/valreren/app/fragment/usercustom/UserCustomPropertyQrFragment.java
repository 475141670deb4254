/*
 * Shows a picture handed in as Base64 text: the caller stores the text in the arguments under
 * ARG_QR, and the view decodes it to bytes, then to a bitmap, and puts it in the image view.
 */
package com.valreren.app.fragment.usercustom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valreren.app.R;

public class UserCustomPropertyQrFragment extends Fragment {

    public static final String ARG_QR = "com.valreren.app.fragment.usercustom.UserCustomPropertyQrFragment.ARG_QR";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_custom_qr, container, false);

        ImageView qrImage = (ImageView) view.findViewById(R.id.qrImageView);

        Bundle args = getArguments();
        // Arguments must be set before the view is built, because without them getArguments()
        // returns null and this line throws.
        String content	= args.getString(ARG_QR);

        byte[] decodedByte = Base64.decode(content, 0);
        Bitmap bitmap	= BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);

        qrImage.setImageBitmap(bitmap);

        return view;
    }
}
