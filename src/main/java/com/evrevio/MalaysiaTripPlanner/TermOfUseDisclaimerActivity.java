/*
 * Shows one of two fixed HTML texts, terms of use or a disclaimer, in a WebView. The caller
 * chooses which one through an int intent extra, stored under the TermOfUseDisclaimer key and
 * holding TERMS_OF_USE or DISCLAIMER. The chosen text is wrapped in a full HTML page whose head
 * carries the shared stylesheet, and the page is loaded from a string instead of fetched from the
 * network.
 */
package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TermOfUseDisclaimerActivity extends Activity {

    /**
     * The intent extra key that callers use to pass the page choice.
     */
    public static String TermOfUseDisclaimer = "TERM_OF_USE_DISCLAIMER";
    
    /**
     * Only TERMS_OF_USE is tested directly. Any other value, including DISCLAIMER, shows the
     * disclaimer text.
     */
    public static int DISCLAIMER = 1001;
    public static int TERMS_OF_USE = 1002;
    
    /**
     * Styles both pages the same way: light text on a dark background, justified paragraphs, and
     * links in an accent colour with no underline.
     */
    private String css_to_inject = "<style>body{color:white;background-color:#1b1b1b;text-align:justify;}a{color:#ff2800;text-decoration:none}</style>";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.termofuse_disclaimer_layout);
        
        final String term_of_use = "<div class='localContent' name='localContent' style='height: auto; '><h2>TERMS OF USE</h2><p>All the information contained herein is correct at the time of publication. While every care is taken in the preparation of this mobile app, Tourism Malaysia is not responsible for any errors or omissions which may occur.</p><p>Any reference made by Tourism Malaysia in this mobile app to any company or any other entity, or to their services or products, is not an endorsement nor should it imply any such endorsement of the quality or fitness of purpose of that company or entity, or its services or products.</p><p>The links in this mobile app will allow you to leave the Tourism Malaysia mobile app. The linked sites are not under the control of Tourism Malaysia and we are not responsible for the contents of any linked site or any link contained in a linked site, or any changes or updates to such sites. Tourism Malaysia is only providing these links as a matter of convenience to the users, and is not to be implied as an endorsement of the linked site.</p><h2>COPYRIGHT</h2><p>All editorial content, graphics and multimedia works on this site are protected by copyright laws and other laws and international treaties, and belong to Tourism Malaysia. These works, logos, graphics, sounds or images may not be copied, reproduced or imitated whether in whole or in part, unless expressly permitted by Tourism Malaysia.</p><h2>SECURITY POLICY</h2><h3>Data Protection</h3><p>Leading technologies is used to safeguard any data given to us and strict security standards are maintained to prevent unauthorised access.</p><h3>Storage Security</h3><p>To safeguard your personal data, all electronic storage and transmission of personal data are secured and stored with appropriate security technologies.</p><div style='clear:both;'></div><br><br></div>";
        
        final String disclaimer = "<div class='localContent' name='localContent' style='height: auto; margin-top: 0px; '><center><h2>Disclaimer</h2></center><p>'Tourism Malaysia does not acknowledge any form of monetary donations or awards or gifts made in its name offered through any medium or format of communication. Tourism Malaysia shall not be responsible for any untoward incidents, consequences or any detrimental reliance on such information or damages resulting from such acts including gambling, monetary donations or investment of any kind. Tourism Malaysia only recognizes contests, competitions or similar activities that are managed and organized by Tourism Malaysia officially therefore Tourism Malaysia shall not be liable monetarily or otherwise against any third party's claim.'</p></div>";
        
        String html = "";
        
        // When the extra is missing, the default is TERMS_OF_USE, so the terms page is what a
        // plain launch shows.
        int awaitinguserinput = this.getIntent().getIntExtra(TermOfUseDisclaimer, TERMS_OF_USE);
        
        if(awaitinguserinput == TERMS_OF_USE) {
            
            html = "<html><head>"+css_to_inject+"</head><body>"+term_of_use+"</body></html>";
            
        } else {
            
            html = "<html><head>"+css_to_inject+"</head><body>"+disclaimer+"</body></html>";
        }
        
        final WebView termofuse_disclaimer_webview = (WebView) findViewById(R.id.term_of_use_disclaimer);
        // The page is loaded from an in-memory string with UTF-8 encoding. The base URL and
        // history URL are both empty strings.
        termofuse_disclaimer_webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        
    }
    
    @Override
    protected void onDestroy() {
        
        // Nothing besides the superclass call runs here; the WebView holds no extra state that
        // needs releasing.
        super.onDestroy();
        
    }
}
