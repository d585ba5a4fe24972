// Stand-in for the maker's common library: the user agreement screen (see TextPageActivity).
package com.zenvivel.dtcommon.privacy

import com.dradevia.cacl.R

class AgreementActivity : TextPageActivity(R.string.dtcommon_agreement_title, R.string.dtcommon_agreement_text)
