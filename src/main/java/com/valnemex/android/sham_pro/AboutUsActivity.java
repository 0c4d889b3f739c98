/*
 * Shows a fixed about-us text, as HTML, in one of four languages on a screen with a toolbar.
 * onCreate sets the layout and lets the base class run. It then uses getText to pick the HTML
 * block from the language flags in ValManger and renders it with Html.fromHtml. The text view is
 * only looked up in findViewsById, so rendering relies on that hook having run during
 * super.onCreate.
 */
package com.valnemex.android.sham_pro;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import com.valnemex.android.sham_pro.customView.CustomTextView;
import com.valnemex.android.sham_pro.master.MasterActivity;
import com.valnemex.android.sham_pro.utility.ValManger;

public class AboutUsActivity extends MasterActivity {

    CustomTextView textAbout;
    /**
     * Default English HTML; each paragraph is its own p element, and the paragraph holding only a
     * non-breaking space leaves a blank gap before the bold closing line.
     */
    String str_textAbout = "" +
            "<p style=\"text-align: center;\">We connect people and products – opening up a world of possibility. From bracelets and backpacks to tablets and toy cars – we give you access to everything you need and want. Our range is unparalleled, and our prices unbeatable.</p>\n" +
            "<p style=\"text-align: center;\">Driven by smart technology, everything we do is designed to put the power directly in your hands – giving you the freedom to shop however, whenever and wherever you like.</p>\n" +
            "<p style=\"text-align: center;\">We’re trusted you, because we don’t just deliver to your doorstep. With marketly.example you’ll always be getting a good deal – with exceptional service that makes your shopping experience as easy and seamless as possible.</p>\n" +
            "<p style=\"text-align: center;\">&nbsp;</p>\n" +
            "<p style=\"text-align: center;\"><strong>Welcome to marketly.example – the syrian online marketplace.</strong></p>";


    /**
     * Turkish text with the same paragraph layout as the English block, returned when only the
     * Turkish flag applies.
     */
    String str_textAbout_tr = "" +
            "<p style=\"text-align: center;\">İnsanları ve ürünleri birbirine bağlarız - bir olasılık dünyası açar.  Bileziklerden ve sırt çantalarından tabletlere ve oyuncak arabalara kadar, ihtiyacınız olan her şeye erişmenizi sağlıyoruz.  Yelpazemiz eşsiz ve fiyatlarımız rakipsiz.</p>\n" +
            "<p style=\"text-align: center;\">Akıllı teknolojiyle yönlendirilen her şey, gücü doğrudan ellerinize koymak için tasarlanmıştır - ancak istediğiniz zaman ve istediğiniz yerde alışveriş yapma özgürlüğü sağlar.</p>\n" +
            "<p style=\"text-align: center;\">Size güveniyoruz, çünkü sadece kapınıza kadar teslim etmiyoruz.  marketly.example ile alışveriş deneyiminizi olabildiğince kolay ve sorunsuz hale getiren olağanüstü hizmet ile her zaman iyi bir anlaşma elde edeceksiniz.</p>\n" +
            "<p style=\"text-align: center;\">&nbsp;</p>\n" +
            "<p style=\"text-align: center;\"><strong>Bu marketly.example alışveriş merkezidir.</strong></p>";


    /**
     * German text with the same paragraph layout as the English block.
     */
    String str_textAbout_ger = "" +
            "<p style=\"text-align: center;\">Wir verbinden die Menschen mit den Produkte - und eröffnen einen möglichkeitswelt von Armbändern, und Rucksäcken, Tablets und Spieleautos . Wir bieten Ihnen Zugriff auf alles, was Sie brauchen und wollen. Wir haben eine beispiellose Auswahl und unsere Preise sind unschlagbar.</p>\n" +
            "<p style=\"text-align: center;\">Alles, was wir tun, ist ausgelegt, um wir die Kraft direkt in Ihre Hände zu legen und Ihnen die Freiheit zu geben, überall einzukaufen.</p>\n" +
            "<p style=\"text-align: center;\">Wir vertrauen Ihnen, weil wir es nicht nur an Ihre Haustür liefern, sondern beim Marketly erhalten Sie immer ein gutes Angebot und außergewöhnlichem Service, der Ihr Einkaufserlebnis so einfach und reibungslos wie möglich macht.</p>\n" +
            "<p style=\"text-align: center;\">&nbsp;</p>\n" +
            "<p style=\"text-align: center;\"><strong>Es ist Marketly, Ihr Einkaufszentrum in Ihrer Hand.</strong></p>";


    /**
     * Arabic text kept in a single p element; its paragraph breaks come from br tags rather than
     * separate p elements, so its spacing differs from the other three blocks.
     */
    String Str_textAbout_ar = "" +
            "<p style=\"text-align: center;\"><span class=\"\">نحن نربط بين الناس والمنتجات - فتح عالم من الاحتمالات.</span> <span class=\"\">من الأساور وحقائب الظهر إلى الأجهزة اللوحية وسيارات الألعاب - نوفر لك الوصول إلى كل ما تحتاج إليه وتريده.</span> <span class=\"\">لدينا مجموعة لا مثيل لها ، وأسعارنا لا تقبل المنافسة.</span><br><br><span class=\"\">انطلاقا من التكنولوجيا الذكية ، تم تصميم كل ما نقوم به لوضع القوة في يديك مباشرة - مما يتيح لك حرية التسوق في أي مكان وفي أي مكان.</span><br><br><span class=\"\">نحن نثق بك ، لأننا لا نقدمها فقط إلى عتبة منزلك.</span> <span class=\"\">مع <strong>marketly.example</strong> ستحصل دائما على صفقة جيدة - مع خدمة استثنائية تجعل تجربة التسوق الخاصة بك سهلة وسلسة قدر الإمكان.</span><br><br><br><span class=\"\"><strong>هذا هو marketly.example مول الخاص بك في يدك</strong></span></span></p>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // textAbout is used right after super.onCreate returns and is only assigned in
        // findViewsById, so this layout has to be set before the base call for that lookup to find
        // the view.
        setContentView(R.layout.activity_about_us);
        super.onCreate(savedInstanceState);
        // From API 24 the two-argument fromHtml is used, where FROM_HTML_MODE_COMPACT separates
        // block elements with single line breaks; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textAbout.setText(Html.fromHtml(getText(), Html.FROM_HTML_MODE_COMPACT));

        } else {
            textAbout.setText(Html.fromHtml(getText()));
        }
        // The toolbar title comes from a string resource, so it follows the app locale rather than
        // the ValManger flags used for the body text.
        setupToolbar(getString(R.string.about_us));
    }

    @Override
    protected void findViewsById() {
        textAbout = findViewById(R.id.textAbout);

    }

    @Override
    protected void assignActions() {


    }

    /**
     * The flags are tested in a fixed order, so if more than one is set Arabic wins over German
     * and German over Turkish; with none set the English text is returned.
     */
    private String getText() {
        if (ValManger.isArabic) {
            return Str_textAbout_ar;
        } else if (ValManger.isGermany) {
            return str_textAbout_ger;
        } else if (ValManger.isTurkey) {
            return str_textAbout_tr;
        } else {
            return str_textAbout;
        }
    }
}
