/*
 * Callback pair that a country-code list uses to report the chosen row and then completion.
 */
package account2;

import com.sydevia.data.PhoneLocalResp;

public interface CountrySelectListener {
    void onCountrySelected(PhoneLocalResp countryResp,String countryText);
    void onSelectionFinished(); // 选择完成时调用
}
