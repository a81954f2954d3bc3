/*
 * Builds complete HTML page strings for in-app display from model objects such as rewards, FAQs,
 * help topics, legal documents, messages and cobranding themes. Every page uses the same frame.
 * htmlHeader opens the html, head and style elements, adds the stylesheet read once from a raw
 * resource plus any per-page CSS, and opens the body. The page-specific markup comes next.
 * htmlFooter then appends a jQuery script tag, any page script pulled out of the content, and the
 * closing body and html tags. A single instance is shared through get and holds the stylesheet and
 * a lazily built protocol list. Static helpers encode text for HTML, turn HTML into plain or
 * styled text, and trim URL schemes.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Cobranding;
import com.peldaria.qummute.model.FAQ;
import com.peldaria.qummute.model.HelpTopic;
import com.peldaria.qummute.model.LegalDocument;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Message;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.model.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HTML
{
    /**
     * Created on the first call to get and returned by every later call, so the stylesheet
     * resource is read only once per process.
     */
    private static HTML sHTML = null;               // Singleton instance used for app
    /**
     * Holds the raw stylesheet text followed by the generated link-color rule, or an empty string
     * if nothing could be read; it is set once in the constructor and shared by every page.
     */
    private final String mCSS;
    /**
     * Stays null until removeURLProtocolFromString first runs; that call builds the list and
     * reuses it afterwards.
     */
    private List<String> mUrlProtocols = null;

    /**
     * Only the Context given on the first call is used, to build the instance; later calls ignore
     * their argument and return the existing object.
     */
    public static HTML get(Context pContext)
    {
        // The object has not been created yet, so we need to initialize
        if (sHTML == null)
        {
            // Create the singleton instance
            sHTML = new HTML(pContext);
        }

        // Return the singleton instance
        return sHTML;
    }

    /**
     * The stylesheet is read through the application context rather than the caller's context, so
     * the instance keeps no hold on an activity.
     */
    private HTML(Context pContext)
    {
        // Create new input stream reader to bring in our CSS
        InputStreamReader inputStreamReader = new InputStreamReader(pContext.getApplicationContext().getResources().openRawResource(AppResources.raw.styles));

        // Create buffered reader based on our stream reader
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String line;
        StringBuilder text = new StringBuilder();

        // An IOException ends the read early and is swallowed, so mCSS keeps whatever text was
        // read before the failure, possibly none.
        try
        {
            // Append every line until the end of the stream
            while ((line = bufferedReader.readLine()) != null)
            {
                // readLine strips line terminators, so the lines are joined with no separator
                // between them.
                text.append(line);          // Append the line
            }
        }
        catch (IOException ignored) { }     // If we have an exception, do nothing

        // If we have stuff in the text variable
        if (!text.toString().isEmpty())
        {
            // Add in CSS for links
            text.append("article a {color:");
            // Masking with 0xFFFFFF drops the alpha byte from the ARGB color, leaving a six-digit
            // hex code; for example 0xFF3366CC becomes "#3366CC".
            text.append(String.format("#%06X", 0xFFFFFF & pContext.getColor(AppResources.color.colorTint)));
            text.append("; text-decoration: none;}");
        }

        // Assign CSS
        mCSS = text.toString();
    }

    /**
     * The shared stylesheet is written before pCSS, so page rules come later in the cascade and
     * win over shared rules of equal specificity. Null or empty pCSS adds nothing.
     */
    private String htmlHeader(String pCSS)
    {
        // Init string that we will return
        String htmlHeader = "";

        // Apply instance CSS if we have any
        if ((mCSS == null) || (mCSS.isEmpty()))
        {
            // The style element is opened even when no shared CSS exists, so pCSS and the closing
            // tag can always be appended in the same way.
            htmlHeader += "<html><head><style>";
        }
        else
        {
            // Append instance CSS
            htmlHeader += "<html><head><style>" + mCSS;
        }

        // If the CSS passed in is not null or empty
        if ((pCSS != null) && (!pCSS.isEmpty()))
        {
            // Append the CSS that was passed in
            htmlHeader += pCSS;
        }

        // Add in the end of the style section
        htmlHeader += "</style>";

        // Add the closing part of header
        htmlHeader += "</head>";

        // Add in the body
        htmlHeader += "<body>";

        // Return the header
        return htmlHeader;
    }

    /**
     * The jQuery tag is always written before any page script, so the page script runs after
     * jQuery has loaded and can call it. A null or empty pJavaScript adds only the jQuery tag.
     */
    private String htmlFooter(String pJavaScript)
    {
        // Init string that we will return
        String htmlFooter = "";

        // If we were passed in JavaScript, append it
        if ((pJavaScript != null) && (!pJavaScript.isEmpty()))
        {
            // Append jQuery plus the JavaScript that was passed in
            htmlFooter += "<script src='https://ajax.googleapis.com/ajax/libs/jquery/2.1.1/jquery.min.js'></script>" + pJavaScript;
        }
        else    // Otherwise, only add jQuery script
        {
            // Append jQuery
            htmlFooter += "<script src='https://ajax.googleapis.com/ajax/libs/jquery/2.1.1/jquery.min.js'></script>";
        }

        // Add in the end of the body
        htmlFooter += "</body>";

        // Add in the end of the html
        htmlFooter += "</html>";

        // Return the footer
        return htmlFooter;
    }

    /**
     * Wraps a title and content in an article element between the shared header and a footer with
     * no page script. The title becomes an h3 only when it is non-empty. Both strings are inserted
     * verbatim, so they may contain markup. This is the common path for FAQs, help topics, legal
     * documents, messages and rules pages.
     */
    private String wrapTitleContentCSS(String pTitle, String pContent, String pCSS)
    {
        // Init string that we will return
        String myString = "";

        // Add in the header
        myString += htmlHeader(pCSS);

        // Add in article tag for the content
        myString += "<article>";

        // If the title is not null or empty
        if ((pTitle != null) && (!pTitle.isEmpty()))
        {
            // Add in the heading tags
            myString += "<h3>";

            // Append the title string
            myString += pTitle;

            // Add in the closing of the heading tags
            myString += "</h3>";
        }

        // If the content is not null or empty
        if ((pContent != null) && (!pContent.isEmpty()))
        {
            // Append the content string
            myString += pContent;
        }

        // Add in the closing of the article tag
        myString += "</article>";

        // Add in the footer without JavaScript passed in
        myString += htmlFooter(null);

        // Return the string
        return myString;
    }


    /**
     * Wraps special event content, moving its script block into the footer
     *
     * @param pContent HTML content
     * @param pCSS     extra CSS for the header
     * @return complete HTML document
     */
    public String wrapSpecialEventAbout(String pContent, String pCSS)
    {
        // The body is not put in an article element. The first script block found is removed from
        // the content (String.replace removes every identical copy) and passed to htmlFooter, so
        // it runs after the jQuery tag. When no block is found, javaScriptArray stays null and the
        // footer holds only jQuery.
        StringBuilder htmlSB = new StringBuilder();

        // Add in the header
        htmlSB.append(htmlHeader(pCSS));

        // Init JavaScript string
        String javaScriptArray = null;

        // If the content is not null or empty
        if ((pContent != null) && (!pContent.isEmpty()))
        {
            // Extract the JavaScript from the string
            javaScriptArray = extractJavaScript(pContent);

            // If we have JavaScript
            if ((javaScriptArray != null) && (!javaScriptArray.isEmpty()))
            {
                // Append the content string less the JavaScript
                htmlSB.append(pContent.replace(javaScriptArray, ""));
            }
            else    // No JavaScript, so just append content
            {
                // Append the content string
                htmlSB.append(pContent);
            }
        }

        // Add in the footer
        htmlSB.append(htmlFooter(javaScriptArray));

        return htmlSB.toString();
    }

    /**
     * Extracts the first script block from HTML code
     *
     * @param pHtmlString HTML code
     * @return the script block including its tags, or null if none was found
     */
    public String extractJavaScript(String pHtmlString)
    {
        // Init variable to store java script
        String javaScriptArray = null;

        // If HTML string was passed in
        if ((pHtmlString != null) && (!pHtmlString.isEmpty()))
        {
            // Extract java script tags and content inside
            String jsStartTag = "<script>";
            // Matching is case-insensitive but requires the bare tag with no attributes. For
            // "<p>Hi</p><SCRIPT>x()</SCRIPT>" the start is found at 9, the end search begins at 17
            // and finds index 20, and the result is "<SCRIPT>x()</SCRIPT>" in its original case.
            String jsEndTag = "</script>";

            // Check for <script> tags
            int jsStartIndex = pHtmlString.toLowerCase().indexOf(jsStartTag);

            // If we have start index
            if (jsStartIndex != -1)
            {
                // Ensure we get the right case in the string
                jsStartTag = pHtmlString.substring(jsStartIndex, jsStartIndex + jsStartTag.length());

                // Check for </script> tags
                int jsEndIndex = pHtmlString.toLowerCase().indexOf(jsEndTag, jsStartIndex + jsStartTag.length());      // Start search from end of <script>

                // If we have end index
                if (jsEndIndex != -1)
                {
                    // Ensure we get the right case in the string
                    jsEndTag = pHtmlString.substring(jsEndIndex, jsEndIndex + jsEndTag.length());

                    // Extract from js start to end index including both tags, <script> and </script>
                    javaScriptArray = jsStartTag + pHtmlString.substring(jsStartIndex + jsStartTag.length(), jsEndIndex) + jsEndTag;
                }
            }
        }

        // Null when the input is null or empty, when no start tag is found, or when no end tag
        // follows the start tag.
        return javaScriptArray;
    }

    /**
     * Unlike wrapSpecialEventAbout, any script in the content stays where it is inside the
     * article, and no title is shown.
     */
    public String wrapSpecialEventRulesPrizes(String pContent, String pCSS)
    {
        // Call main wrapping function
        return wrapTitleContentCSS(null, pContent, pCSS);
    }

    /**
     * The page is a table whose first row holds the provider logo (or a default logo). The coupon
     * follows as either the voucher image, when one exists, or a coupon built from the reward
     * data: name and logo, retailer name, a code, expiry, barcode, usage, terms and optionally
     * locations. Text fields pass through encode, except usage and terms, which are inserted
     * verbatim.
     */
    public String wrapMobileCoupon(Reward pReward)
    {
        StringBuilder htmlSB = new StringBuilder();

        // Add in the header
        htmlSB.append(htmlHeader(null));

        // When the reward or its coupon is null, every table is skipped and the result is just the
        // header and footer around an empty body.
        if ((pReward != null) && (pReward.getMobileCoupon() != null))
        {
            // Add in id for main table
            htmlSB.append("<table id='mobile_coupon_main_table'><tr>");

            // If we have a valid provider object and large logo is not null or empty
            if ((pReward.getProvider() != null) && (pReward.getProvider().getLogoLarge() != null) && (!pReward.getProvider().getLogoLarge().isEmpty()))
            {
                // Reward Logo
                htmlSB.append("<td><img src='").append(encode(pReward.getProvider().getLogoLarge())).append("' class='provider_logo' alt='").append(encode(pReward.getProvider().getName())).append(" logo' title='").append(encode(pReward.getProvider().getName())).append(" logo' />");

                // Special provider gets an extra image
                if (pReward.getProvider().getProviderId() == 1002)
                {
                    htmlSB.append("<img src='https://cdn.example/assets/retailer/10/1084/F108417.gif' style='float:right;' />");
                }

                htmlSB.append("</td>");
            }
            else    // No provider logo, so show the default logo
            {
                // Used when the provider is missing or its large logo is null or empty.
                htmlSB.append("<td><img src='https://cdn.example/images/logo@2x.png' class='provider_logo' alt='logo' title='logo' /></td>");
            }

            htmlSB.append("</tr><tr><td>");

            // If we have a voucher in the mobile coupon object
            if ((pReward.getMobileCoupon().getVoucher() != null) && (!pReward.getMobileCoupon().getVoucher().isEmpty()))
            {
                // Add in coupon image
                htmlSB.append("<tr><td><img src='").append(encode(pReward.getMobileCoupon().getVoucher())).append("' style='max-width:100%;' alt='coupon' title='coupon' /></td></tr>");
            }
            else    // We do not have coupon image, so generate a coupon from data
            {
                // Add in main table for dotted line coupon
                htmlSB.append("<table id='mobile_coupon_dotted_line_table'><tr><td><table id='mobile_coupon_inner_table'>");

                // Coupon Name
                htmlSB.append("<tr id='mobile_coupon_title_row'><td>").append(encode(pReward.getName())).append("</td>");

                // Coupon Logo
                htmlSB.append("<td><img src='").append(encode(pReward.getLogo())).append("' alt='logo' title='logo' /></td></tr>");

                // Coupon Retailer and Amount
                htmlSB.append("<tr><td colspan='2'>Coupon for ").append(encode(pReward.getMobileCoupon().fullName())).append("<br />");

                // If we have a promo code
                if ((pReward.getMobileCoupon().getPromoCode() != null) && (!pReward.getMobileCoupon().getPromoCode().isEmpty()))
                {
                    // Only one code line is written. A promo code takes priority, then data, then
                    // random, and the first non-empty one is used; if all are empty, no code line
                    // is written.
                    htmlSB.append("Code: ").append(encode(pReward.getMobileCoupon().getPromoCode()));
                }
                else if ((pReward.getMobileCoupon().getData() != null) && (!pReward.getMobileCoupon().getData().isEmpty()))
                {
                    htmlSB.append("Code: ").append(encode(pReward.getMobileCoupon().getData()));
                }
                else if ((pReward.getMobileCoupon().getRandom() != null) && (!pReward.getMobileCoupon().getRandom().isEmpty()))
                {
                    // Only this fallback is labelled "Coupon:"; the other two use "Code:".
                    htmlSB.append("Coupon: ").append(encode(pReward.getMobileCoupon().getRandom()));
                }

                // If we have an expiry
                if (pReward.getMobileCoupon().getExpiry() != null)
                {
                    // Add in expiry date, -1 as timezone id
                    htmlSB.append("<br />Expires: ").append(Format.get().dateWithTimeZoneId(pReward.getMobileCoupon().getExpiry(), -1));
                }

                // Close Amount
                htmlSB.append("</td></tr>");

                // If we have a barcode image or text
                if (((pReward.getMobileCoupon().getBarcodeImage() != null) && (!pReward.getMobileCoupon().getBarcodeImage().isEmpty())) || ((pReward.getMobileCoupon().getBarcodeText() != null) && (!pReward.getMobileCoupon().getBarcodeText().isEmpty())))
                {
                    // This row is written when either a barcode image or barcode text exists; the
                    // image is used in preference to the text.
                    htmlSB.append("<tr><td colspan='2' class='barcode_text'>");

                    // If we have a valid barcode image
                    if ((pReward.getMobileCoupon().getBarcodeImage() != null) && (!pReward.getMobileCoupon().getBarcodeImage().isEmpty()))
                    {
                        htmlSB.append("<img src='").append(encode(pReward.getMobileCoupon().getBarcodeImage())).append("' />");
                    }
                    else    // No barcode image, so show barcode text
                    {
                        htmlSB.append(encode(pReward.getMobileCoupon().getBarcodeText()));
                    }
                }

                // Usage
                if ((pReward.getMobileCoupon().getUsage() != null) && (!pReward.getMobileCoupon().getUsage().isEmpty()))
                {
                    // Print inner table stuff – gray usage
                    htmlSB.append("<tr><td colspan='2' class='gray'>").append(pReward.getMobileCoupon().getUsage()).append("</td></tr>");
                }

                // Print inner table stuff – gray terms
                htmlSB.append("<tr><td colspan='2' class='gray'>").append(pReward.getTerms()).append("</td>");

                // Only show locations when the coupon asks for it
                if ((pReward.getMobileCoupon().isShowLocations()) && (pReward.getLocations() != null) && (!pReward.getLocations().isEmpty()))
                {
                    // Print inner table stuff – gray locations
                    htmlSB.append("<tr><td colspan='2' class='gray'><strong>Valid only at these locations:</strong><br />");

                    // Iterate through locations
                    for (Location loc : pReward.getLocations())
                    {
                        // Each location becomes one line of street, city and state; a null part
                        // shows as the text "null" because encode uses String.valueOf.
                        htmlSB.append(encode(loc.getAddress().getStreet())).append(", ").append(encode(loc.getAddress().getCity())).append(" ").append(encode(loc.getAddress().getState())).append("<br />");
                    }

                    // Close locations
                    htmlSB.append("</td></tr>");
                }

                // Close inner table and dotted line table
                htmlSB.append("</table></td></tr></table>");
            }

            // Close for mobile coupon main table
            htmlSB.append("</td></tr></table>");
        }

        // Call html wrapper at post-wrap stage (add no javascript)
        htmlSB.append(htmlFooter(null));

        // The same footer ends the page whether or not the coupon markup was written.
        return htmlSB.toString();
    }

    /**
     * pFAQ is dereferenced directly, so it must not be null; the question becomes the h3 heading
     * and the answer becomes the body.
     */
    public String wrapFAQ(FAQ pFAQ)
    {
        // Call main wrapping function
        return wrapTitleContentCSS(pFAQ.getQuestion(), pFAQ.getAnswer(), null);
    }

    /**
     * pHelpTopic must be non-null; its title becomes the heading, and the heading is left out if
     * the title is empty.
     */
    public String wrapHelpTopic(HelpTopic pHelpTopic)
    {
        // Call main wrapping function
        return wrapTitleContentCSS(pHelpTopic.getTitle(), pHelpTopic.getContent(), null);
    }

    /**
     * Legal documents are shown without a heading; only their content goes into the article.
     */
    public String wrapLegalDocument(LegalDocument pLegalDocument)
    {
        // Call main wrapping function (send in no title)
        return wrapTitleContentCSS(null, pLegalDocument.getContent(), null);
    }

    /**
     * Adds a REPLY button under the body only when a reply address exists. The button links to a
     * mailto URI with subject "RE: " plus the original subject. The mail body uses %0A for line
     * breaks. It holds the user's name, username and non-empty emails when logged in, then a
     * separator and the original body with its HTML removed. The whole href is HTML-encoded, so
     * characters such as & become entities in the attribute. The browser decodes these back when
     * it reads the link.
     */
    public String wrapMessage(Context pContext, Message pMessage)
    {
        // Start with the message body
        String myString = pMessage.getBody();

        // If we have a reply email
        if ((pMessage.getReplyEmail() != null) && (!pMessage.getReplyEmail().isEmpty()))
        {
            // Init email body and implant message
            String emailBody = "";

            // If we need to send user data with the email
            if (User.get(pContext).isLoggedIn())
            {
                // Add in first and last name
                emailBody += "%0A%0A" + User.get(pContext).getFirstName() + " " + User.get(pContext).getLastName() + " (" + User.get(pContext).getUserName() + ")";

                // If the user has a valid primary email
                if ((User.get(pContext).getPrimaryEmail() != null) && (!User.get(pContext).getPrimaryEmail().isEmpty()))
                {
                    // Append primary email
                    emailBody += "%0A" + User.get(pContext).getPrimaryEmail();
                }

                // If the user has a valid secondary email
                if ((User.get(pContext).getSecondaryEmail() != null) && (!User.get(pContext).getSecondaryEmail().isEmpty()))
                {
                    // Append secondary email
                    emailBody += "%0A" + User.get(pContext).getSecondaryEmail();
                }
            }

            // Add in a little separation from user data with message
            emailBody += "%0A%0A";

            // Include previous message in reply
            emailBody += "------ ORIGINAL MESSAGE ------";

            // Init separator
            emailBody += "%0A%0A";

            // Add in prior message
            emailBody += removeHTMLFromString(pMessage.getBody());

            // Add in html for reply button
            myString += "<br /><a href=\"" + encode("mailto:" + pMessage.getReplyEmail() + "?subject=RE: " + pMessage.getSubject() + "&body=" + emailBody) + "\"><button style=\"width:130px; height:40px; font-size:1em; border-radius:6px; background:none; box-shadow:none; border:1px solid gray;\">REPLY</button></a>";
        }

        // Call html wrapper at post-wrap stage (send in no title)
        return wrapTitleContentCSS(null, myString, null);
    }

    /**
     * The coupling id is compared with the first cobrand id and then the second, so if both ids
     * are equal the first theme wins. The cobrand HTML goes straight into the body with no article
     * element. "h2 {display: none;}" is always appended after the theme CSS, so any h2 is hidden.
     */
    public String wrapCobranding(int pCoupling)
    {
        // Init strings
        String mCSS = "";
        // These locals are combined into the header CSS and the body markup; an unmatched coupling
        // leaves both empty.
        String mHTML = "";

        // Fill in CSS and HTML based on coupling
        if (pCoupling == Cobranding.get().getCobrandId1())
        {
            mCSS += Cobranding.get().getCSS1();
            mHTML += Cobranding.get().getHTML1();
        }
        else if (pCoupling == Cobranding.get().getCobrandId2())
        {
            mCSS += Cobranding.get().getCSS2();
            mHTML += Cobranding.get().getHTML2();
        }
        else    // We don't have a coupled theme
        {
            // Ensure we have empty strings
            mCSS = "";
            // With no match, the page still gets the shared stylesheet and the h2-hiding rule, but
            // its body is empty.
            mHTML = "";
        }

        // Call html wrapper at post-wrap stage (send in no title)
        return htmlHeader(mCSS + "h2 {display: none;}") + mHTML + htmlFooter(null);
    }

    /**
     * String.valueOf turns null into the text "null", so a missing value appears as that word
     * instead of causing an exception.
     */
    private static String encode(Object pValue)
    {
        // Encode plain text for use in HTML content and attributes
        return TextUtils.htmlEncode(String.valueOf(pValue));
    }

    /**
     * toString discards the spans that fromHtml produces, leaving only the text.
     */
    public static String removeHTMLFromString(String pString)
    {
        // Return string that had HTML stripped
        return Html.fromHtml(pString, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /**
     * Unlike removeHTMLFromString, this keeps the styling spans so the result can be shown with
     * formatting; compact mode separates block elements with single line breaks.
     */
    public static Spanned decodeHTMLFromString(String pString)
    {
        // Return string with HTML decoded
        return Html.fromHtml(pString, Html.FROM_HTML_MODE_COMPACT);
    }

    public String removeURLProtocolFromString(String pString)
    {
        if (mUrlProtocols == null)
        {
            // Init URL's
            mUrlProtocols = new ArrayList<>();
            mUrlProtocols.add("http://");
            mUrlProtocols.add("https://");
            mUrlProtocols.add("ftp://");
            mUrlProtocols.add("mailto:");
        }

        // Iterate through returning string with protocols stripped out
        for (String myStr : mUrlProtocols)
        {
            // If we have the URI
            if (pString.contains(myStr))
            {
                // Replace bits
                String replacedString = pString.replace(myStr, "");

                // If the last character of the string is a "/"
                if (replacedString.substring(replacedString.length() - 1).equals("/"))
                {
                    // Return string minus the last character (usually a "/" at the end of website names)
                    return replacedString.substring(0, replacedString.length() - 1);
                }

                // Return string with the protocol stripped
                return replacedString;
            }
        }

        // We did not match any URL protocols, so simply return passed in
        return pString;
    }
}
